// Stand-in for AdMob's Chartboost mediation adapter: its class only keys the network extras.
package com.google.ads.mediation.chartboost;

public class ChartboostAdapter {
}
