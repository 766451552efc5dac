package ru.zenrenix.www.utils;

import java.util.Calendar;

public class Utils {

  public static boolean isEmpty(String s) {
    return s == null || s.equals("");
  }

  /**
   * Unix-время (секунды) местной полуночи дня; месяц с 0, как у DatePicker
   */
  public static int yearMonthDay2UnixTime(int year, int month, int day) {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month, day);
    return (int) (c.getTimeInMillis() / 1000);
  }
}
