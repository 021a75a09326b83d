package com.app.weatherclock;

/**
 * One entry of CityActivity's own city list. The screen only declares that list; its rows come
 * from CityRepository through CityListAdapter2.
 */
public class CityData {
}
