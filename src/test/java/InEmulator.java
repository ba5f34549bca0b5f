import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/*
 * Runs a test class the way the host runs the game: MicroEmulator starts GameMIDlet, and the
 * test class is loaded by the same MIDlet class loader, so it sees the running game's classes.
 */
public class InEmulator extends BlockJUnit4ClassRunner {
    private static final String[] SHARED = {"org.junit.Test", "org.junit.Before", "org.junit.Assert", "org.junit.runner.RunWith", "InEmulator",
        "org.microemu.MIDletBridge", "org.microemu.app.util.MIDletResourceLoader"};

    public InEmulator(Class<?> test) throws Exception {
        super(load(test));
    }

    private static synchronized Class<?> load(Class<?> test) throws Exception {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[]{"--device", "org/microemu/device/large/device.xml", "GameMIDlet"});
        }
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        for (int i = 0; i < SHARED.length; i++) {
            loader.disableClassPreporcessing(SHARED[i]);
        }
        return loader.loadClass(test.getName());
    }
}
