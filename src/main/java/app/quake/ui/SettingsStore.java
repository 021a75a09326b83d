package app.quake.ui; public class SettingsStore { public SettingsStore(){} }
