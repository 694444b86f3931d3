package com.cylaria.ybdd.domain;

/**
 * 根据两地点的经纬度计算得到的距离的javabean
 * {
   "rows" : [
      {
         "elements" : [
            {
               "distance" : {
                  "text" : "4.4 公里",
                  "value" : 4404
               },
               "duration" : {
                  "text" : "16 分钟",
                  "value" : 957
               },
   "status" : "OK"
}
 *
 */
public class DistanceBean {
	/**
	 * One "elements" entry from the JSON above. In that sample, distance.value is metres (4404 for
	 * 4.4 km) and duration.value is seconds (957 for 16 minutes).
	 */
	public Distance distance;
	public Duration duration;
	
	public class Distance {
		public String text;
		public int value;
	}
	
	public class Duration {
		public String text;
		public int value;
	}
}
