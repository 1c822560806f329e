package cache.proxy;

/**
 * Forwards every call to the delegate and keeps no entries of its own. The delegate must be
 * assigned before any method is called.
 */
public class CacheProxy {
    private static CacheProxy instance = null;
    private Cache delegate;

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
