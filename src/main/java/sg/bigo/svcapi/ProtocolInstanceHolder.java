/*
 * Builds instances of the message type named by a subclass's generic argument, which is found by
 * reflection and created through its no-argument constructor. getResUri and getResClzName answer
 * from an existing instance when there is one; otherwise they build one and park it in
 * mNewInstance. getNewInstance hands out that parked object before it builds fresh ones, and the
 * last object handed out stays in mOldInstance so later queries reuse it. Failures are logged and
 * yield null or -1, and no field is guarded by a lock.
 */
package sg.bigo.svcapi;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sg.bigo.log.Logger;

public abstract class ProtocolInstanceHolder<E extends ProtoMessage> {
  private static final String TAG = "ProttocolBaseCallback";
  private E mNewInstance;
  private E mOldInstance;
  private Class mResClass;

  public final E getNewInstance() {
    if (this.mNewInstance != null) {
      // The parked instance is handed out only once: clearing mNewInstance makes the next call
      // build a new object rather than return the same one twice.
      this.mOldInstance = this.mNewInstance;
      this.mNewInstance = null;

      return this.mOldInstance;
    }
    this.mOldInstance = createNewInstance();

    return this.mOldInstance;
  }

  protected E createNewInstance() {
    if (this.mResClass == null) {
      // The resolved class is cached, so reflection runs once per holder; if resolution gives null
      // it is retried on the next call.
      this.mResClass = getTargetActualTypeArgument(getClass());
    }
    if (this.mResClass != null) {
      try {
        return (E)this.mResClass.newInstance();
      } catch (IllegalAccessException e) {
        Logger.error(
          "ProttocolBaseCallback",
          "IProtocol.newInstance illegal access " + getClass().getSimpleName()
        );
        return null;
      } catch (InstantiationException e) {
        Logger.error(
          "ProttocolBaseCallback",
          "IProtocol.newInstance instantiation fail " + getClass().getSimpleName()
        );
        return null;
      }
    }
    return null;
  }

  public final int getResUri() {
    if (this.mNewInstance != null) {
      return this.mNewInstance.uri();
    }
    if (this.mOldInstance != null) {
      return this.mOldInstance.uri();
    }
    this.mNewInstance = createNewInstance();
    if (this.mNewInstance != null) {
      return this.mNewInstance.uri();
    }
    Logger.error(
      "ProttocolBaseCallback",
      "ProtocolBaseCallback getResUri failed"
    );
    return -1;
  }

  public final String getResClzName() {
    if (this.mNewInstance != null) {
      return this.mNewInstance.getClass().getCanonicalName();
    } else if (this.mOldInstance != null) {
      return this.mOldInstance.getClass().getCanonicalName();
    } else {
      this.mNewInstance = createNewInstance();
      if (this.mNewInstance != null) {
        return this.mNewInstance.getClass().getCanonicalName();
      }
      Logger.error(
        "ProttocolBaseCallback",
        "ProtocolBaseCallback getResClzName failed"
      );
      return null;
    }
  }

  // Resolves the class of the first generic type argument declared on the superclass.
  public static Class getTargetActualTypeArgument(Class clazz) {
    Type type = clazz.getGenericSuperclass();
    if (type == null) {
      return null;
    }
    if (type instanceof ParameterizedType) {
      // Takes the second space-separated word of the type's string form, e.g. "class a.b.Msg"
      // yields "a.b.Msg", which Class.forName then loads.
      String clzName = ((ParameterizedType)type).getActualTypeArguments()[0].toString().split(" ")[1];
      try {
        return Class.forName(clzName);
      } catch (ClassNotFoundException e) {
        Logger.error(
          "ProttocolBaseCallback",
          "getTargetActualTypeArgument failed ",
          e
        );
      }
    }
    return null;
  }

}
