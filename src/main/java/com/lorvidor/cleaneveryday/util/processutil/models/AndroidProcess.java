package com.lorvidor.cleaneveryday.util.processutil.models;

/**
 * One running process: its name (the package name for an app's main process) and pid.
 */
public class AndroidProcess {
    public final String name;
    public final int pid;

    public AndroidProcess(String name, int pid) {
        this.name = name;
        this.pid = pid;
    }
}
