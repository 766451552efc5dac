package ru.zenrenix.www.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ru.zenrenix.www.misc.RoutePoint;

/**
 * Интерфейс для добавления навигационной программы, в которую можно будет передать
 * координаты точки маршрута.
 */
public interface NavigatorApp {
  Intent getIntent(Activity activity, RoutePoint routePoint) throws Exception;

  String getPackageName(Context context);
}
