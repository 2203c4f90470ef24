package ru.valdania.valdania;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
