/*
 * Keeps a list of package names. defaultWhitelist appends eight fixed names to it, on each call.
 * isWhitelisted separately tests a string against five fixed package prefixes.
 */
package com.lorvidor.cleaneveryday.model;

import java.util.ArrayList;
import java.util.List;

public class WhileList {
    public List<String> whitelist = new ArrayList<>();

    public static WhileList newInstance (){
        return new WhileList();
    }

    /**
     * Substring match, so "x.com.lorvidor.app" also matches. A null argument throws
     * NullPointerException.
     */
    public  static boolean isWhitelisted(String uninstalledString){

        String[] whitelists = {"com.lorvidor.", "com.dimension.", "com.pomelo.", "com.enneahedron.","com.sagacity."};
        for (int i = 0; i < whitelists.length; i++){
            if (uninstalledString.contains(whitelists[i])){
                return true;
            }
        }
        return false;
    }

    public List<String> defaultWhitelist(){
        whitelist.add("com.grape.clean");
        whitelist.add("com.ananas.clean");
        whitelist.add("com.lorvidor.gamestore");
        whitelist.add("com.lorvidor.nnbs");
        whitelist.add("com.lorvidor.mica");

        whitelist.add("com.lorvidor.light");
        whitelist.add("com.box9.assit");

        whitelist.add("com.lorvidor.c2048");
        return whitelist;
    }

}
