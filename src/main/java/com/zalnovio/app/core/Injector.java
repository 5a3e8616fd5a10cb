package com.zalnovio.app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the instance that the start bound for each type.
 */
public class Injector {
	private static final Injector sInstance = new Injector();

	private final Map<Class<?>, Object> mBindings = new HashMap<Class<?>, Object>();

	public static Injector getInstance() {
		return sInstance;
	}

	public <T> void bind(Class<T> type, T instance) {
		mBindings.put(type, instance);
	}

	public <T> T inject(Class<T> type) {
		return type.cast(mBindings.get(type));
	}
}
