package garrator.net.garrator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeDifferece {

    /**
     * Milliseconds in each unit, used to split the elapsed time.
     */
    static long MpSec = 1000;
    static long MpMin = MpSec*60;
    static long MpHour = MpMin*60;
    static long MpDay = MpHour*24;

    public TimeDifferece (String Time) {

    }


    public static String DiffereceDate(String Time) { // 시간을 받아와서 차이 구하기

        // Drops Z and T so the text fits the pattern below. Text ending in Z is parsed as UTC,
        // other text in the device's default time zone.
        String startday = Time.replaceAll("Z", "");
        startday = startday.replaceAll("T", " ");

        //날짜 비교
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (Time.endsWith("Z")) {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date endDate = null;

        try {
            endDate = formatter.parse(startday);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //날짜 차이 구하기
        long now = System.currentTimeMillis(); // 현재시간
        long diff = now - endDate.getTime();
        Date diffDate = new Date(diff);

        // For example, diff = 90061000 ms gives 1 day, 1 hour, 1 min and 1 sec: "1일 1시간 1분 1초 전".
        String day = Long.toString(diff/MpDay);
        String hour= Long.toString((diff%MpDay)/MpHour);
        String min = Long.toString(((diff%MpDay)%MpHour)/MpMin);
        String sec = Long.toString((((diff%MpDay)%MpHour)%MpMin)/MpSec);

        String dateDiffe="";
        // Under a day, zero leading units are left out. Once days are nonzero, every unit is
        // shown.
        if(day.equals("0")) {
            if (hour.equals("0")) {
                if (min.equals("0")) {
                    dateDiffe = sec + "초 전";
                } else {
                    dateDiffe = min + "분 " + sec + "초 전";
                }
            }else {
                dateDiffe = hour + "시 " + min + "분 " + sec + "초 전";
            }
        }
        else{
            dateDiffe = day+"일 " + hour + "시간 " +min + "분 " + sec + "초 전";
        }
        return dateDiffe;
    }
}
