// Stand-in for Unity Ads' PlacementContent (3.x): a type only; the stand-in has no placement content. Written from the SDK's calls.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
}
