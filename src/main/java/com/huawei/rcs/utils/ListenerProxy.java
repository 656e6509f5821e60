/*
 * Fans a single interface call out to every registered listener through a dynamic proxy built for
 * listenerClass. Listeners live in a synchronized list, and each proxied call works on a copy of
 * it, so adding or removing a listener during dispatch affects only later calls.
 */
package com.huawei.rcs.utils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerProxy<T> {
	private final List<T> listeners = Collections.synchronizedList(new ArrayList<T>());
	private final Class<T> listenerClass;
	
	public ListenerProxy(Class<T> listenerClass){
		this.listenerClass = listenerClass;
	}
	
	public void add(T listener){
		// Duplicates are judged by equals through indexOf, so the same listener is never
		// registered twice.
		if(listeners != null && listeners.indexOf(listener) < 0){
			listeners.add(listener);
		}
	}
	
	public void remove(T listener){
		listeners.remove(listener);
	}
	
	public void removeAll(){
		listeners.clear();
	}
	
	@SuppressWarnings("unchecked")
	public T createProxyListener(){
		final ListenerProxy<T> listenerProxy = this;
		return (T) Proxy.newProxyInstance(listenerClass.getClassLoader(), 
				new Class<?>[] { listenerClass }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] arg) throws Throwable {
						Object retVal = null;
						List<T> clonedListeners = new ArrayList<T>(listenerProxy.listeners);
						for(T listener : clonedListeners){
							// Listeners run in registration order and the last one's return value
							// wins; an exception from one ends the loop, so later listeners are
							// not called.
							retVal = method.invoke(listener, arg);
						}
						// With no listener, a primitive result is its default value (0, false), not null.
						if(retVal == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class){
							retVal = Array.get(Array.newInstance(method.getReturnType(), 1), 0);
						}
						return retVal;
					}
				});
	}
}
