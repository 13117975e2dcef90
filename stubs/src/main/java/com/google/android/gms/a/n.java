/*
 * Stand-in for the Google Play services cloud save library (state listener), written for this project.
 * The second version's name for f.
 */
package com.google.android.gms.a;

public interface n extends f {
}
