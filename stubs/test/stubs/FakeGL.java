// Stand-in for the GL driver, which Robolectric lacks: a GL10 that hands out texture names from
// glGenTextures, counting from 1, and ignores every other call.
package stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class FakeGL {

	public static GL10 create() {
		int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++) {
							names[(Integer) args[2] + i] = next[0]++;
						}
					}
					// glGetError throws here, as null cannot be an int.
					return null;
				});
	}
}
