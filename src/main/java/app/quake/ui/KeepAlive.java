package app.quake.ui; public class KeepAlive { public KeepAlive(){} }
