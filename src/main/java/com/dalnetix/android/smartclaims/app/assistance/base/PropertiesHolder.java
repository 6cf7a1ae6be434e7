/*
 * Keeps one shared PropertiesHolder, created lazily by the synchronized getInstance, which carries
 * a Properties object and an int environment value; the HTTP senders read their NTLM login from
 * it.
 */
package com.dalnetix.android.smartclaims.app.assistance.base;

import java.util.Properties;

public final class PropertiesHolder {

    private static PropertiesHolder instance;

    /**
     * Stays null until setmProperties runs, and the senders call getProperty on it directly, so it
     * must be set before any request starts.
     */
    private Properties mProperties = null;

    private int mEnviroment = 1;

    private PropertiesHolder() {

    }

    public static synchronized PropertiesHolder getInstance() {
        if (instance == null) {
            instance = new PropertiesHolder();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Singleton");
    }

    public Properties getmProperties() {
        return mProperties;
    }

    public void setmProperties(Properties mProperties) {
        this.mProperties = mProperties;
    }

    public int getmEnviroment() {
        return mEnviroment;
    }

    public void setmEnviroment(int enviroment) {
        this.mEnviroment = enviroment;
    }

}
