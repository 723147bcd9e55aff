/*
 * Application subclass with no members; it adds nothing to the base class.
 */
package com.dalbetix.myclothes.common;

import android.app.Application;

public class MainApplication extends Application
{
}
