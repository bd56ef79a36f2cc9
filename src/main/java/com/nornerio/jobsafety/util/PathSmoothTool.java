package com.nornerio.jobsafety.util;

/**
 * Smooths a recorded track (the route-track screen creates one).
 */
public class PathSmoothTool {
}
