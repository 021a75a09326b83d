package app.quake.ui; public class CityRepository { public CityRepository(){} }
