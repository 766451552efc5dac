package ru.zenrenix.www.misc;

/**
 * Точка маршрута: координаты, которые получает навигатор
 */
public class RoutePoint {

  public final double latitude;
  public final double longitude;

  public RoutePoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
