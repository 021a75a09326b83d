package app.quake.ui; public class TextFormatter { public TextFormatter(){} }
