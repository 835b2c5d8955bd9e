/*
 * Builds the library configuration by reading two class names from the application's manifest
 * meta-data and creating each one by reflection through its no-argument constructor. When a key is
 * missing, or the application has no meta-data, the defaults are a plain ContentHelper and a
 * LoggingAnalyticsReporter. Any failed lookup or instantiation becomes a RuntimeException whose
 * message points at the manifest entry to check.
 */
package net.fenrozo.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.fenrozo.ui.analytics.AnalyticsReporter;
import net.fenrozo.ui.analytics.LoggingAnalyticsReporter;
import net.fenrozo.ui.cms.ContentHelper;

/**
 * Marathon library core classes configuration.
 */
public final class MarathonBaseConfig
{
  /**
   * Public, mutable fields that fromApplicationManifest fills; nothing here stops them being
   * reassigned later.
   */
  public AnalyticsReporter analyticsReporter;
  public ContentHelper contentHelper;

  /**
   * These keys are matched against the android:name of meta-data elements under the application
   * element.
   */
  private static final String MANIFEST_CONTENT_HELPER_METADATA_KEY =
    "net.fenrozo.ui.CONTENT_HELPER";
  private static final String MANIFEST_ANALYTICS_REPORTER_METADATA_KEY =
    "net.fenrozo.ui.ANALYTICS_REPORTER";

  public static MarathonBaseConfig fromApplicationManifest(Context context)
  {
    MarathonBaseConfig config = new MarathonBaseConfig();
    config.contentHelper = createContentHelper(context);
    config.analyticsReporter = createAnalyticsReporter(context);

    return config;
  }

  private static ContentHelper createContentHelper(Context context)
  {
    String errorMessage = "Unable to create ContentHelper instance " +
      "- please check <metadata " +
        "android:name=\"net.fenrozo.ui.CONTENT_HELPER\" " +
        "android:value=\"...\"/> in AndroidManifest.xml";

    try {
      // The package name comes from the application context, so the lookup reads the application's
      // own manifest entry, whichever context is passed in.
      String packageName = context.getApplicationContext().getPackageName();
      // GET_META_DATA is needed for appInfo.metaData to be filled in; even with it, metaData is
      // null when no meta-data exists, which the next line handles.
      ApplicationInfo appInfo =
        context.getPackageManager().getApplicationInfo(packageName,
          PackageManager.GET_META_DATA);
      String contentHelperClassName = appInfo.metaData != null
        ? appInfo.metaData.getString(MANIFEST_CONTENT_HELPER_METADATA_KEY)
        : null;
      if (contentHelperClassName != null) {
        // The value must be a fully qualified class name that has an accessible no-argument
        // constructor. A class that is not a ContentHelper throws ClassCastException, which none
        // of the catch blocks below handle.
        return (ContentHelper)
          (Class.forName(contentHelperClassName)).newInstance();
      }
      else {
        return new ContentHelper();
      }
    }
    catch (ClassNotFoundException e) {
      throw new RuntimeException(errorMessage);
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(errorMessage);
    }
    catch (InstantiationException e) {
      throw new RuntimeException(errorMessage);
    }
    catch (PackageManager.NameNotFoundException e) {
      // Only this branch passes on the original exception as the cause; the three reflection
      // branches throw the message alone.
      throw new RuntimeException(errorMessage, e);
    }
  }

  private static AnalyticsReporter createAnalyticsReporter(Context context)
  {
    String errorMessage = "Unable to create AnalyticsReporter instance " +
      "- please check <metadata " +
        "android:name=\"net.fenrozo.ui.ANALYTICS_REPORTER\" " +
        "android:value=\"...\"/> in AndroidManifest.xml";

    try {
      String packageName = context.getApplicationContext().getPackageName();
      ApplicationInfo appInfo =
        context.getPackageManager().getApplicationInfo(packageName,
          PackageManager.GET_META_DATA);
      String className = appInfo.metaData != null
        ? appInfo.metaData.getString(MANIFEST_ANALYTICS_REPORTER_METADATA_KEY)
        : null;
      // Same lookup as createContentHelper, but for the analytics key; the named class must be an
      // AnalyticsReporter.
      if (className != null) {
        return (AnalyticsReporter)
          (Class.forName(className)).newInstance();
      }
      else {
        return new LoggingAnalyticsReporter();
      }
    }
    catch (ClassNotFoundException e) {
      throw new RuntimeException(errorMessage);
    }
    catch (IllegalAccessException e) {
      throw new RuntimeException(errorMessage);
    }
    catch (InstantiationException e) {
      throw new RuntimeException(errorMessage);
    }
    catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(errorMessage, e);
    }
  }
}
