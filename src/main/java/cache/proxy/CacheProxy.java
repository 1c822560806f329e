package cache.proxy;

/**
 * Forwards every call to the delegate that it is created with, and keeps no entries of its own.
 */
public class CacheProxy {
    private static CacheProxy instance = null;
    private Cache delegate;

    public CacheProxy(Cache delegate){
        this.delegate = delegate;
    }

    public  Object get(Object key){
        return this.delegate.get(key);
    }
    public  void put(Object key,Object object){
        this.delegate.put(key, object);
    }
    public boolean  contains(Object key){
        return this.delegate.contains(key);
    }
}
