package app.quake.ui; public class CityItem { public CityItem(){} }
