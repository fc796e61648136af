/*
 * Mutable holder for one promoted app. PromoteAdapter shows getName and builds the store link from
 * getPackageName.
 */
package com.prinonix.voicechanger.promote;

public class PromoteItems {
    private int id;
    private String name;
    private String pathImage;
    private String packageName;
    private String stateInstall;
    private boolean live;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStateInstall(String stateInstall) {
        this.stateInstall = stateInstall;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
