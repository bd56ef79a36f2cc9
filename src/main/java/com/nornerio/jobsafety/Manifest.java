package com.nornerio.jobsafety;

public final class Manifest {
  public static final class permission {
    /**
     * Permission name string, namespaced under the app package.
     */
    public static final String JPUSH_MESSAGE = "com.nornerio.jobsafety.permission.JPUSH_MESSAGE";
  }
}
