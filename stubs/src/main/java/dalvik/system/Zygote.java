// Stand-in for the platform's dalvik.system.Zygote, which android-all does not ship. The app's classes
// only name it (Zygote.class.getName(), a hot-patch pre-verification trick), so it needs no members.
package dalvik.system;

public class Zygote {
}
