package app.quake.ui; public class DateFormatter { public DateFormatter(){} }
