// Stand-in data for the Baidu search and location SDKs: the places of stubs/places.txt (read from the working directory).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceData {
	public final String province, city, district, name, address;
	public final LatLng location;

	private static List<PlaceData> places;

	private PlaceData(String[] f) {
		province = f[0];
		city = f[1];
		district = f[2];
		name = f[3];
		address = f[0] + f[1] + f[2] + f[4];
		location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
	}

	public static synchronized List<PlaceData> all() {
		if (places == null) {
			places = new ArrayList<PlaceData>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("stubs/places.txt"), "UTF-8"))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (!line.startsWith("#") && line.trim().length() > 0) {
						places.add(new PlaceData(line.split("\t")));
					}
				}
			} catch (Exception e) {
				throw new RuntimeException("stubs/places.txt", e);
			}
		}
		return places;
	}

	/** Places sorted by distance from the point, nearest first. */
	public static List<PlaceData> near(final LatLng point) {
		List<PlaceData> list = new ArrayList<PlaceData>(all());
		Collections.sort(list, new Comparator<PlaceData>() {
			@Override
			public int compare(PlaceData a, PlaceData b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return list;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public PoiInfo toPoiInfo() {
		PoiInfo info = new PoiInfo();
		info.name = name;
		info.address = address;
		info.location = location;
		return info;
	}
}
