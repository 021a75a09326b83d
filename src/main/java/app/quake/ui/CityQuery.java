package app.quake.ui; public class CityQuery { public CityQuery(){} }
