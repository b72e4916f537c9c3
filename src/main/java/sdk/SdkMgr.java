/*
 * Loads third-party plugins named in the app's manifest data and forwards Application and Activity
 * callbacks to them by reflection. createPlugins or init splits the '|' separated list, maps each
 * name through SdkConst, obtains an instance and stores it in pluginsMap under its name; init also
 * calls each plugin's init(Activity) and then broadcasts onCreate. Every later callback walks
 * pluginsMap and calls a same-named method on each instance, quietly skipping those that do not
 * declare one, so plugins receive only the callbacks issued after they were stored.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.privirix.sdk.QCPermissionHelper;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class SdkMgr
{
	private static final String TAG = "SdkMgr";
	/**
	 * Set before any plugin work, so init runs at most once, even when its first run throws.
	 */
	private boolean isInited = false;
	/**
	 * Because this is a HashMap, broadcasts reach plugins in hash order, not in the order the
	 * manifest lists them.
	 */
	private HashMap<String, Object> pluginsMap = new HashMap<String, Object>();

	private static SdkMgr instance;

	public static SdkMgr getInstance()
	{
		if (instance == null)
		{
			instance = new SdkMgr();
		}

		return instance;
	}

	// 初始化
	public void init(final Activity activity)
	{
		if(isInited){
			return;
		}

		// Plugins each get init(Activity) before any of them sees the onCreate broadcast.
		isInited = true;

		// 初始化插件
		try
		{
			initPlugins(activity);
			onCreate();

			Log.d(TAG, "All sdks init over.");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the other broadcasts, the method is looked up on the class named in SdkConst, and
	 * getDeclaredMethod finds only a method declared on that class itself with a Context
	 * parameter, not one it inherits.
	 */
	public void onApplicationAttachBaseContext(Context base){

		Log.d(TAG,"onApplicationAttachBaseContext");

		for(String pluginName:pluginsMap.keySet()){

			Object inst = pluginsMap.get(pluginName);
			if(inst == null)continue;

			try
			{
				Class pluginClass = getClassByName(SdkConst.getPluginClassName(pluginName));

				Object[] args = new Object[] { base};

				Method method = pluginClass.getDeclaredMethod("onApplicationAttachBaseContext", new Class<?>[] {Context.class});
				method.invoke(inst, args);
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				Log.w(TAG,"NoSuchMethodException: " + e.getMessage());
			}

		}
	}

	public void onApplicationCreate()
	{
		// A null argument array makes invokePlugin look for a method with no parameters.
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onApplicationCreate",null);
		}
	}

	public void onApplicationTerminate()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onApplicationTerminate",null);
		}
	}

	public void onApplicationConfigurationChanged(Configuration newConfig)
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onApplicationConfigurationChanged",new Object[]{newConfig});
		}
	}

	//Activity
	public void onCreate()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onCreate",null);
		}
	}

	public void onStart()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onStart",null);
		}
	}

	public void onResume()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onResume",null);
		}
	}

	public void onStop()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onStop",null);
		}
	}

	public void onPause()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onPause",null);
		}
	}

	public void onDestroy()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onDestroy",null);
		}
	}

	public void onRestart()
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onRestart",null);
		}
	}

	public void onNewIntent(Intent intent)
	{
		Iterator<Object> iter = pluginsMap.values().iterator();
		Object inst;
		while (iter.hasNext())
		{
			inst = iter.next();
			invokePlugin(inst,"onNewIntent",new Object[]{intent});
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG,"onActivityResult:requestCode = " + requestCode + ", resultCode = " + resultCode);

		// invokePlugin derives parameter types from each argument's getClass(), so a null Intent
		// cannot be passed; plugins receive an empty Intent instead.
		Intent resultData = data;
		if(resultData == null){
			resultData = new Intent();
		}

		Iterator<Object> iter = pluginsMap.values().iterator();
        Object inst;
        while (iter.hasNext())
        {
            inst = iter.next();
            // requestCode and resultCode are boxed to Integer and mapped back to int by
            // invokePlugin, so a plugin must declare onActivityResult(int, int, Intent) to be
            // called.
            invokePlugin(inst,"onActivityResult",new Object[]{requestCode,resultCode,resultData});
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
		Log.d(TAG,"onConfigurationChanged");

		Iterator<Object> iter = pluginsMap.values().iterator();
        Object inst;
        while (iter.hasNext())
        {
            inst = iter.next();
            invokePlugin(inst,"onConfigurationChanged",new Object[]{newConfig});
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
		Log.d(TAG,"onRequestPermissionsResult:requestCode = " + requestCode);

		Iterator<Object> iter = pluginsMap.values().iterator();
        Object inst;
        while (iter.hasNext())
        {
            inst = iter.next();
            invokePlugin(inst, "onRequestPermissionsResult", new Object[]{requestCode, permissions, grantResults});
        }
        // The permission helper is told after every plugin has seen the result.
        QCPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 包内创建插件对象
    public void createPlugins() {

    	// For the value "bugly|oaid" the split gives two names; an empty value gives one empty
    	// name, which has no table entry and is only logged.
    	String manData = ToolUtil.FindManifestData("com.privirix.plugins");
    	Log.d(TAG,"createPlugins: " + manData);
    	
    	String[] plugs = manData.split("\\|");
    	for(String plugin:plugs) {
    		createPlugin(plugin);
    	}
	} 

    // 在包内创建插件对象
    private void createPlugin(String plugin){

    	// Each failure step logs and returns without storing anything, so the plugin then misses
    	// every broadcast.
    	String className = SdkConst.getPluginClassName(plugin);
		if(className == null){
			Log.e(TAG, String.format("Class name for plugin %s isn't defined",plugin));
			
			return;
		}
    	
		Class pluginClass = this.getClassByName(className);
		if(pluginClass == null){
			Log.e(TAG, String.format("Class for plugin %s not found, init failed",plugin));
			
			return;
		}
		
		Object inst = getPluginInstance(pluginClass);
		if(inst == null) {
			Log.e(TAG, String.format("Create instance for plugin %s failed",className));
			
			return;
		}
		
		// Storing replaces any earlier instance under the same name, as when init runs after
		// createPlugins.
		pluginsMap.put(plugin, inst);
    }
    
    
	// 使用ManifestData初始化插件
	private void initPlugins(Activity activity)
	{
		String manData = ToolUtil.FindManifestData("com.privirix.plugins");
		Log.d(TAG,"initPlugins:" + manData);
		
		String[] plugs = manData.split("\\|");
		for(String plugin:plugs) {
			initPlugin(activity,plugin);
		}
	}


	@SuppressWarnings("unchecked")
	private void initPlugin(Activity activity,String plugin){
		Log.d(TAG,"Try init plugin :" + plugin);

		String className = SdkConst.getPluginClassName(plugin);
		if(className == null){
			Log.e(TAG, String.format("Class name for plugin %s isn't defined, init failed",plugin));
			
			return;
		}
		
		Object[] args = new Object[] { activity };
		
		Class pluginClass = this.getClassByName(className);
		if(pluginClass == null){
			Log.e(TAG, String.format("Class for plugin %s not found, init failed",plugin));
			
			return;
		}
		
		Object inst = getPluginInstance(pluginClass);
		if(inst == null) {
			Log.e(TAG, String.format("Create instance for plugin %s failed",className));
			
			return;
		}
		
		// The instance is stored before init is looked up, so a plugin without init(Activity)
		// still receives later broadcasts.
		pluginsMap.put(plugin, inst);
		
		Method method = null;
		try
		{
			// The parameter type must be exactly Activity, and the method must be declared on the
			// class itself.
			method = pluginClass.getDeclaredMethod("init", new Class<?>[] {Activity.class});
		}
		catch (NoSuchMethodException e)
		{
			Log.e(TAG, "NoSuchMethodException: " + e.getMessage());
		}
		
		if(method == null){
			Log.e(TAG, String.format("init method for class %s not found",className));
			
			return;
		}

		try
		{
			method.invoke(inst, args);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}

	}
    

	/**
	 * getMethod finds a public getInstance, inherited ones included, and it is invoked with no
	 * receiver, so it has to be static; otherwise the accessible no-argument constructor is used.
	 * Returns null when either path throws.
	 */
	private Object getPluginInstance(@SuppressWarnings("rawtypes") Class pluginClass){

		Object inst = null;
		Method method = null;
		try
		{
			method = pluginClass.getMethod("getInstance");
		}
		catch (NoSuchMethodException e) {

		}

		try
		{
			if(method != null)
			{
				inst = method.invoke(null);
			}
			else
			{
				inst = pluginClass.newInstance();
			}

		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} 
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}

		return inst;
	}

	/**
	 * 调用不定参数的JAVA函数
	 */
	@SuppressWarnings("unchecked")
	private void invokePlugin(Object pInst, String pMethodName, Object[] pArgs)
	{
		@SuppressWarnings("rawtypes")
		Class classType = pInst.getClass();
		Log.d(TAG,"invokePlugin: className = " + classType.getName() + ", methodName = " + pMethodName);
		
		Method method = null;
		
		// Each argument's type comes from its runtime class; wrapper classes carry a static TYPE
		// field holding their primitive class. For arguments {5, -1, intent}, Integer gives int
		// twice, while Intent has no such field, the lookup throws, and Intent.class is used,
		// giving (int, int, Intent).
		Class[] classArgs = null;
		if (pArgs != null)
		{
			int numArgs = pArgs.length;
			classArgs = new Class[numArgs];
			for (int i = 0; i < numArgs; i++)
			{
				Class classObj = null;

				try
				{
					Field field = pArgs[i].getClass().getDeclaredField("TYPE");
					classObj = (Class<?>) field.get(null);
				}
				catch (Exception e)
				{
				}

				if (classObj != null)
				{
					classArgs[i] = classObj;
				}
				else
				{
					classArgs[i] = pArgs[i].getClass();
				}
			}
		}

	    try
	    {
	      // The lookup needs the exact runtime classes, so a subclass argument will not match a
	      // method declared with its superclass, and methods inherited by the plugin are not
	      // found.
	      method = classType.getDeclaredMethod(pMethodName, classArgs);
	    }
	    catch (NoSuchMethodException e)
	    {
	      Log.w(TAG,"NoSuchMethodException: " + e.getMessage());
	    }
	    
	    if(method == null)
	    {
	    	return;
	    }
	    
		try
		{
			// The call goes to the stored plugin instance, also for a class built by its constructor.
			method.invoke(pInst, pArgs);
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Returns null when the class is not on the classpath; Class.forName also runs the class's
	 * static initializers the first time it is loaded.
	 */
	@SuppressWarnings("unchecked")
	private Class<?> getClassByName(String className){

		Class pluginClass = null;
		try
		{
			pluginClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			Log.w(TAG,String.format("No such class：%s",className));
			pluginClass = null;
		}

		return pluginClass;

	}

}
