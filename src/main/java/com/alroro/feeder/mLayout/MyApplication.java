/*
 * Initialises Realm for the process and sets a default configuration for a file named
 * "feeder.realm" at schema version 0, where a schema mismatch deletes the stored data instead of
 * migrating it.
 */
package com.alroro.feeder.mLayout;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		
		super.onCreate();
        Realm.init(this);
		try {

            RealmConfiguration config = new RealmConfiguration.Builder()
                    .name("feeder.realm")
                    .schemaVersion(0)
                    .deleteRealmIfMigrationNeeded()
                    .build();

            Realm.setDefaultConfiguration(config);


        } catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed in attachBaseContext, which runs before onCreate.
		MultiDex.install(this);
	}
}
