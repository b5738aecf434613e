package Pocket.Timetable;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
