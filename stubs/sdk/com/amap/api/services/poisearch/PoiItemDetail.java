// Stand-in for an AMap place detail (the stand-in answers no detail searches).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
