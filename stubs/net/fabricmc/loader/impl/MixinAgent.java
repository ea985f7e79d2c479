// Stand-in for Fabric Loader's Knot class loading: a Java agent that applies the mods' mixins with the real Mixin library.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
	/** Never handed to Mixin: the JDK, Mixin and ASM themselves, this loader, and logging/json libraries it uses. */
	private static final String[] EXCLUDED = {
		"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
		"net/fabricmc/loader/impl/", "org/slf4j/", "com/google/gson/", "org/junit/", "org/apache/maven/surefire/"
	};
	static final Set<String> loaded = ConcurrentHashMap.newKeySet();
	private static volatile IMixinTransformer transformer;

	public static void premain(String args, Instrumentation instrumentation) {
		MixinBootstrap.init();
		MixinEnvironment environment = MixinEnvironment.getDefaultEnvironment();
		environment.setSide(MixinEnvironment.Side.CLIENT);
		// A missing @Mixin target class is an error, not a warning.
		environment.setOption(MixinEnvironment.Option.DEBUG_TARGETS, true);
		Map<String, String> configs = Launch.mixinConfigs();
		configs.keySet().forEach(Mixins::addConfiguration);
		for (Config config : Mixins.getConfigs()) {
			config.getConfig().decorate(FabricUtil.KEY_MOD_ID, configs.getOrDefault(config.getName(), "(unknown)"));
		}
		try {
			// gotoPhase is package-private in Mixin 0.8; Fabric Loader moves the phase the same way.
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot move Mixin to its default phase", e);
		}
		transformer = StandInMixinService.factory().createTransformer();
		instrumentation.addTransformer(new MixinAgent(), false);
	}

	/** True once the agent has started and applies mixins to classes loaded from now on. */
	public static boolean active() {
		return transformer != null;
	}

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (loader == null || name == null || redefined != null || excluded(name)) return null;
		String dotted = name.replace('/', '.');
		try {
			byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
			loaded.add(dotted);
			return result == bytes ? null : result;
		} catch (Throwable t) {
			// The JVM ignores exceptions thrown here and would load the class unchanged, so report the failure and
			// hand back a class with another name: defining it fails with NoClassDefFoundError ("wrong name").
			System.err.println("[MixinAgent] Applying mixins to " + dotted + " failed; the class will not load:");
			t.printStackTrace();
			return broken(name);
		}
	}

	private static boolean excluded(String name) {
		for (String prefix : EXCLUDED) {
			if (name.startsWith(prefix)) return true;
		}
		return false;
	}

	private static byte[] broken(String name) {
		ClassWriter writer = new ClassWriter(0);
		writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "mixin_apply_failed_see_stderr/" + name, null, "java/lang/Object", null);
		writer.visitEnd();
		return writer.toByteArray();
	}
}
