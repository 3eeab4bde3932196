/*
 * Walks a view tree depth first from the root and records every view that carries a name under the
 * script_view_name tag, so a script can reach its views by their id names.
 */
package com.taobao.fleamarket.function.script;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;

/** Collects the named views of a layout that function.script.LayoutInflater built. */
public class LayoutHelper {

    public static ViewBinding bind(View root) {
        ViewBinding binding = new ViewBinding();
        collect(root, binding);
        return binding;
    }

    private static void collect(View view, ViewBinding binding) {
        if (view == null) {
            return;
        }
        // LayoutInflater sets this tag to the id's name, as "title" for "@+id/title". A view
        // without one is not recorded, but its children are still visited.
        Object name = view.getTag(R.id.script_view_name);
        if (name != null) {
            binding.views.put(name.toString(), view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), binding);
            }
        }
    }
}
