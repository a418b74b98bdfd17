/*
 * Resolves Android resource ids from dotted names of the form prefix.type.name, either through the
 * Resources lookup or by reading the app's generated R class with reflection.
 */
package com.dz.kingsdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceHelper {

	public static int getIdentifier(Context context, String resource) {
		if (resource != null) {
			// The limit of 3 keeps any further dots in the name: "R.drawable.a.b" splits into R,
			// drawable and a.b.
			String[] nameInfo = resource.split("\\.", 3);
			if (nameInfo.length == 3) {
				return context.getResources().getIdentifier(nameInfo[2],
						nameInfo[1], context.getPackageName());
			}
		}
		// Null or malformed names give 0, which Android treats as no resource.
		return 0;
	}

	public static int[] getResouceArray(Context context, String resource) {
		int[] resources = null;
		String[] nameInfo = resource.split("\\.", 3);
		if (nameInfo.length == 3) {
			Object object = getResourceId(context, nameInfo[2], nameInfo[1]);
			// Unlike getIdentifier, a null resource string throws here; a missing field yields an
			// empty array.
			resources = (object == null) ? new int[] {} : (int[]) object;
			return resources;
		}
		return new int[] {};
	}

	public static int getResource(Context context, String resource) {
		int resources = 0;
		String[] nameInfo = resource.split("\\.", 3);
		if (nameInfo.length == 3) {
			Object object = getResourceId(context, nameInfo[2], nameInfo[1]);
			resources = (object != null) ? (Integer) object : 0;
			return resources;
		}
		return 0;
	}

	/**
	 * Reads a field of the app's generated R class by inner class name and field name.
	 */
	private static Object getResourceId(Context context, String resourceName,
			String className) {
		Object resource = null;
		// The R class is looked up under the package name, so it must live there; any reflection
		// failure is printed and null is returned.
		String rClassName = context.getPackageName() + ".R";
		try {
			Class<?> rFile = Class.forName(rClassName);

			Class<?>[] classes = rFile.getClasses();
			for (Class<?> myClass : classes) {

				if (myClass.getSimpleName().equals(className)) {
					Field[] fields = myClass.getFields();

					for (Field field : fields) {
						if (field.getName().equals(resourceName)) {
							resource = field.get(null);
							return resource;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
