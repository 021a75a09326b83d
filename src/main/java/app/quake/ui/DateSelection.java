package app.quake.ui; public class DateSelection { public DateSelection(){} }
