package com.fr.web.struct;

import com.fr.host.HostMain;
import com.fr.web.Browser;
import com.fr.web.struct.category.StylePath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the platform's builder of a page's script and style tags; the tags load each file
 * from the host's "/file" address.
 */
public class AtomBuilder {

    public static AtomBuilder create() {
        return new AtomBuilder();
    }

    /**
     * The page's files in load order: for each atom, the atoms it refers to, its own files, then its
     * children's; an atom met twice counts once. Every browser gets the same files.
     */
    public PathGroup buildAssembleFilePath(Browser browser, AssembleComponent component) {
        List<Path> paths = new ArrayList<>();
        collect(component, paths, new HashSet<>());
        return new PathGroup(paths);
    }

    private void collect(Atom atom, List<Path> paths, Set<Atom> seen) {
        if (!(atom instanceof Component) || !seen.add(atom)) {
            return;
        }
        Component component = (Component) atom;
        boolean assemble = component instanceof AssembleComponent;
        for (Atom refer : assemble ? ((AssembleComponent) component).refer() : new Atom[0]) {
            collect(refer, paths, seen);
        }
        paths.add(component.script());
        paths.add(component.style());
        for (Atom child : assemble ? ((AssembleComponent) component).children() : new Atom[0]) {
            collect(child, paths, seen);
        }
    }

    /**
     * One tag a line; empty paths are left out. Paths are class-path names, which need no escaping.
     */
    public String toHtmlTag(Path[] paths) {
        StringBuilder sb = new StringBuilder();
        for (Path path : paths) {
            if (path == null || path.getPath() == null) {
                continue;
            }
            String url = HostMain.CONTEXT + "/file?type=" + path.getFileType().name().toLowerCase(Locale.ROOT)
                    + "&amp;path=" + path.getPath();
            sb.append(path instanceof StylePath
                    ? "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + url + "\"/>"
                    : "<script type=\"text/javascript\" src=\"" + url + "\"></script>").append('\n');
        }
        return sb.toString();
    }
}
