/*
 * Finds every generated binding class in the build's databinding packages by walking the class
 * directory that holds the library's R class. It builds each class against its layout and checks
 * that every public view or nested-binding field is non-null. Data bindings are built through
 * their Impl class after inflating the layout their name maps to. View bindings go through their
 * static inflate(LayoutInflater).
 */
package com.baijiayun.liveuibase.databinding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every binding class of the build against its layout: a view binding's static inflate finds each
 * view by id and class, and a data binding's Impl finds each view by its tag.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingFindsEachOfItsViews() throws Exception {
        // A themed context so that layouts referring to theme attributes can inflate.
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
                com.baijiayun.liveuibase.R.style.BJYBaseLiveTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<Class<?>> classes = bindingClasses();
        assertFalse(classes.isEmpty());
        for (Class<?> c : classes) {
            Object binding;
            if (ViewDataBinding.class.isAssignableFrom(c)) {
                // Maps the class name to a layout name by dropping "Binding" and snake-casing,
                // e.g. FooBarBinding becomes foo_bar.
                String name = c.getSimpleName().replace("Binding", "")
                        .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
                // getIdentifier returns 0 when no such layout exists, and inflating id 0 throws,
                // so a name that maps to nothing fails the test.
                int layout = context.getResources().getIdentifier(name, "layout", context.getPackageName());
                View root = inflater.inflate(layout, null);
                // The Impl constructor takes a binding component, null here, and the already
                // inflated root, and looks up the views by their tags; executePendingBindings then
                // runs the bindings once on empty variables.
                binding = Class.forName(c.getName() + "Impl")
                        .getConstructor(DataBindingComponent.class, View.class).newInstance(null, root);
                ((ViewDataBinding) binding).executePendingBindings();
            } else {
                binding = c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            }
            // Only public fields are checked, and only those holding views or nested bindings;
            // other field types are skipped.
            for (Field f : c.getFields()) {
                if (View.class.isAssignableFrom(f.getType()) || f.getType().getSimpleName().endsWith("Binding")) {
                    assertNotNull(c.getSimpleName() + "." + f.getName(), f.get(binding));
                }
            }
        }
    }

    /** The classes of every databinding package of the build. */
    private static List<Class<?>> bindingClasses() throws Exception {
        // Two levels above com/baijiayun/liveuibase/R.class is the com/baijiayun directory, so the
        // walk covers every package under it in this class output.
        File baijiayun = new File(BindingLayoutsTest.class.getClassLoader()
                .getResource("com/baijiayun/liveuibase/R.class").toURI()).getParentFile().getParentFile();
        List<Class<?>> result = new ArrayList<>();
        collect(baijiayun, "com.baijiayun.", result);
        // A walk that started in the wrong directory would find far fewer classes and fail here
        // instead of passing with nothing checked.
        assertTrue(result.size() > 40);
        return result;
    }

    private static void collect(File dir, String pkg, List<Class<?>> out) throws ClassNotFoundException {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory; such a path adds
        // nothing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, pkg + f.getName() + ".", out);
            } else if (pkg.endsWith(".databinding.") && f.getName().endsWith("Binding.class")) {
                // Only top-level classes whose file ends in Binding.class, inside a package ending
                // in databinding, are loaded; BindingImpl classes and nested classes do not match
                // that ending.
                out.add(Class.forName(pkg + f.getName().replace(".class", "")));
            }
        }
    }
}
