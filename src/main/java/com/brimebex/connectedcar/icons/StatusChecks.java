/*
 * Treats only status 1 as active; every other value is inactive.
 */
package com.brimebex.connectedcar.icons;

public abstract class StatusChecks {


    public static boolean isActive(int status) {
        switch (status){
            case 1: return true;
        }
        return false;
    }

}
