// Stand-in for the Baidu search SDK's RoutePlanSearch (only declared by the app, never used).
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
}
