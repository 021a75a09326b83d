package app.quake.ui; public class RouteItem { public RouteItem(){} }
