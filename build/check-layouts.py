#!/usr/bin/env python3
"""Checks the layouts against the code that looks views up in them.

For each source file (those on build/not-built.txt aside) it finds the layouts that the file uses:
its own R.layout references, the layout of a synthetic accessor file (kotlinx/android/synthetic/
main/<layout>.kt), and those of the classes it extends; a base class is checked against each
layout that a subclass hands it; a file with none (a helper handed a view) against all layouts. Then each lookup (findViewById, getView,
findCachedViewById, _$_findCachedViewById, findViewCached, ...) with the class the code casts it
to is compared with those layouts, includes followed: it reports an id that none of them holds
(or holds outside the view that the code looks it up in),
and one held only as a class that is not the cast class or a subclass of it. Class ancestry comes
from the compiled classes (target/classes, then Robolectric's android-all jar), so run it after a
build. Also reports ids that a Group or Flow names and its layout lacks, and each AvatarView at
wrap_content. Prints one line per report; exits 1 if there are any.
"""
import glob, os, re, struct, sys, zipfile
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
A = "{http://schemas.android.com/apk/res/android}"
LOOKUP = r"(?:findViewById|getView|findCachedViewById|`_\$_findCachedViewById`|_\$_findCachedViewById|findViewCached|findCachedView|getCachedView|findCachedChildView)"

# ---- layouts -------------------------------------------------------------------------------
layouts = {}
for path in glob.glob(os.path.join(base, "src/main/res/layout/*.xml")):
    layouts[os.path.basename(path)[:-4]] = ET.parse(path).getroot()


def tag_class(el):
    t = el.tag
    if t == "view":
        t = el.get("class", "View")
    if t in ("fragment", "androidx.fragment.app.FragmentContainerView"):
        return "androidx.fragment.app.FragmentContainerView" if t != "fragment" else "android.view.View"
    if "." not in t:
        for pkg in ("android.widget.", "android.view.", "android.webkit."):
            if find_class(pkg + t):
                return pkg + t
        return "android.widget." + t
    return t


def layout_ids(name, seen=()):
    """id -> list of (class, ids of the views around it), for a layout and the layouts it includes."""
    out = {}
    root = layouts.get(name)
    if root is None or name in seen:
        return out

    def walk(el, up):
        if el.tag == "include":
            inner = (el.get("layout") or "").replace("@layout/", "")
            sub = layout_ids(inner, seen + (name,))
            iid = (el.get(A + "id") or "").split("/")[-1]
            if iid and inner in layouts:
                r = layouts[inner]
                rid = (r.get(A + "id") or "").split("/")[-1]
                if rid and rid in sub:
                    sub[iid] = sub.pop(rid)
                    sub = {k: [(c, a | {iid} if k != iid else a) for c, a in v] for k, v in sub.items()}
                elif r.tag != "merge":
                    sub = {k: [(c, a | {iid}) for c, a in v] for k, v in sub.items()}
                    sub.setdefault(iid, []).append((tag_class(r), frozenset()))
            for k, v in sub.items():
                out.setdefault(k, []).extend((c, a | up) for c, a in v)
            return
        vid = el.get(A + "id")
        if vid and el.tag != "merge":
            out.setdefault(vid.split("/")[-1], []).append((tag_class(el), up))
            up = up | {vid.split("/")[-1]}
        for child in el:
            walk(child, up)

    walk(root, frozenset())
    return out


# ---- class ancestry from class files -------------------------------------------------------
jars = glob.glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar"))
jar = zipfile.ZipFile(jars[0]) if jars else None
_cls = {}


def read_class(data):
    """(super class, interfaces) of a class file, in dotted names."""
    n = struct.unpack(">H", data[8:10])[0]
    pos, pool, i = 10, {}, 1
    while i < n:
        tag = data[pos]
        if tag == 1:
            ln = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            pool[i] = ("u", data[pos + 3:pos + 3 + ln].decode("utf-8", "replace"))
            pos += 3 + ln
        elif tag == 7:
            pool[i] = ("c", struct.unpack(">H", data[pos + 1:pos + 3])[0])
            pos += 3
        elif tag in (8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos += 9
            i += 1
        i += 1
    name = lambda idx: pool[pool[idx][1]][1].replace("/", ".") if idx else None
    pos += 2
    sup = name(struct.unpack(">H", data[pos + 2:pos + 4])[0])
    cnt = struct.unpack(">H", data[pos + 4:pos + 6])[0]
    ifs = [name(struct.unpack(">H", data[pos + 6 + 2 * k:pos + 8 + 2 * k])[0]) for k in range(cnt)]
    return sup, ifs


def find_class(fqn):
    if fqn in _cls:
        return _cls[fqn]
    rel = fqn.replace(".", "/") + ".class"
    data = None
    path = os.path.join(base, "target/classes", rel)
    if os.path.exists(path):
        data = open(path, "rb").read()
    elif jar is not None:
        try:
            data = jar.read(rel)
        except KeyError:
            pass
    _cls[fqn] = read_class(data) if data else None
    return _cls[fqn]


def ancestors(fqn):
    out, todo = set(), [fqn]
    while todo:
        c = todo.pop()
        if c in out or c is None:
            continue
        out.add(c)
        info = find_class(c)
        if info:
            todo.append(info[0])
            todo.extend(info[1])
    return out


# ---- sources -------------------------------------------------------------------------------
skip = set()
nb = os.path.join(base, "build/not-built.txt")
if os.path.exists(nb):
    skip = {l.strip() for l in open(nb) if l.strip() and not l.startswith("#")}
sources = {}
for path in glob.glob(os.path.join(base, "src/main/java/**/*.*"), recursive=True):
    rel = os.path.relpath(path, base)
    if path.endswith((".kt", ".java")) and rel not in skip:
        sources[rel] = open(path, encoding="utf-8", errors="replace").read()

own, classes_in, supers = {}, {}, {}
for rel, text in sources.items():
    lay = set(re.findall(r"R\.layout\.(\w+)", text))
    m = re.match(r".*/kotlinx/android/synthetic/main/(\w+)\.kt$", rel)
    if m and m.group(1) in layouts:
        lay.add(m.group(1))
    lay |= set(re.findall(r"import kotlinx\.android\.synthetic\.main\.(\w+)", text))
    own[rel] = {l for l in lay if l in layouts}
    for c in re.findall(r"\b(?:class|object)\s+(\w+)", text):
        classes_in.setdefault(c, set()).add(rel)
    sup = re.findall(r"\bclass\s+\w+(?:<[^>{]*>)?(?:\s*\([^)]*\))?\s*:\s*([\w.]+)", text)
    sup += re.findall(r"\bextends\s+([\w.]+)", text)
    supers[rel] = {s.split(".")[-1] for s in sup}


def inherited(rel, seen=()):
    out = set(own[rel])
    for s in supers[rel]:
        for r in classes_in.get(s, ()):
            if r not in seen and r != rel:
                out |= inherited(r, seen + (rel,))
    return out


def resolve(name, text, rel):
    """The dotted name of a class that a source file names."""
    if "." in name and name[0].islower():
        return name
    m = re.search(r"import\s+([\w.]+\.%s)\b(?!\.)" % re.escape(name), text)
    if m:
        return m.group(1)
    for pkg in ("android.widget.", "android.view.", "android.webkit."):
        if find_class(pkg + name):
            return pkg + name
    pm = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
    if pm and find_class(pm.group(1) + "." + name):
        return pm.group(1) + "." + name
    return None


def lookups(text):
    """(id, cast class or None, line, whether a missing view is allowed) of each view lookup in a file."""
    out = []
    alias = "|".join([r"\bR\.id"] + [re.escape(a) for a in re.findall(r"import\s+[\w.]+\.R\.id\s+as\s+(\w+)", text)])
    for m in re.finditer(LOOKUP + r"\s*(<\s*([\w.?]+)\s*>)?\s*\(\s*(?:[\w.]*?%s)\.(\w+)\s*\)" % alias, text):
        cast = m.group(2)
        vid = m.group(3)
        line = text.count("\n", 0, m.start()) + 1
        before = text[text.rfind("\n", 0, m.start()) + 1:m.start()]
        if before.strip().startswith("get()"):
            before = text[text.rfind("\n", 0, text.rfind("\n", 0, m.start())) + 1:m.start()].replace("\n", " ")
        after = text[m.end():text.find("\n", m.end())]
        if not cast:
            a = re.match(r"\s*\)?\s*as\??\s+([\w.]+\??)", after)
            j = re.search(r"\(\s*([A-Z][\w.]*)\s*\)\s*[\w.()]*$", before)
            k = re.search(r"(?:val|var)\s+(\w+)\s*:\s*([\w.]+)\??\s*(?:get\(\)\s*)?=\s*[\w.!?()]*$", before)
            jv = re.search(r"\b([A-Z][\w.]*)\s+\w+\s*=\s*[\w.()]*$", before)
            f = re.search(r"^\s*(?:this\.)?(\w+)\s*=\s*[\w.!?()]*$", before)
            if a:
                cast = a.group(1)
            elif j:
                cast = j.group(1)
            elif k:
                cast = k.group(2)
            elif jv:
                cast = jv.group(1)
            elif f:
                d = re.search(r"(?:va[lr]\s+%s\s*:\s*([\w.]+)|\b([A-Z][\w.]*)(?:<[^>]*>)?\s+%s\s*[;=])" % (f.group(1), f.group(1)), text)
                if d:
                    cast = d.group(1) or d.group(2)
        optional = bool(cast and cast.endswith("?")) or bool(re.match(r"\s*\)?\s*(\?[.:]|as\?)", after))
        if cast:
            cast = cast.rstrip("?")
            if cast in ("View", "T", "V") or len(cast) == 1:
                cast = None
        # a lookup in another screen's view (someFragment.requireView()...) is checked against all layouts
        foreign = re.search(r"\b(?!this\b)[a-z]\w*\s*[!?]*\.\s*(?:requireView\(\)|view\s*[!?])", before) is not None
        p = re.search(r"\(\s*(?:[\w.]*?%s)\.(\w+)\s*\)\s*(?:as\??\s+[\w.]+\s*\)?)?\s*[!?]*\.\s*(?:\w+\s*\.\s*)?$" % alias, before)
        out.append((vid, cast, line, optional, p.group(1) if p else None, foreign))
    return out


all_ids = {}
for name in layouts:
    for k, v in layout_ids(name).items():
        all_ids.setdefault(k, []).extend((name, c, a) for c, a in v)

subs = {}
for rel in sources:
    for s in supers[rel]:
        for r in classes_in.get(s, ()):
            if r != rel:
                subs.setdefault(r, set()).add(rel)


def subclasses(rel, seen=()):
    out = set()
    for s in subs.get(rel, ()):
        if s not in seen:
            out |= {s} | subclasses(s, seen + (rel,))
    return out


def contexts(rel, text):
    """The sets of layouts that each lookup of a file must be found in (empty: any layout)."""
    up = inherited(rel) - own[rel]
    out = [inherited(rel)] if own[rel] else []
    for s in sorted(subclasses(rel)):
        stext = sources[s]
        mine = {c for c, rs in classes_in.items() if rel in rs}
        passed = {l for c, l in re.findall(r"(?:\bsuper|:\s*(\w+)(?:<[^>]*>)?)\s*\(\s*R\.layout\.(\w+)", stext)
                  if not c or c in mine} & own[s]
        if passed:
            out += [{l} | up for l in sorted(passed)]
        elif own[s]:
            out.append(inherited(s))
    return out or [set()]


reports = []
for rel, text in sorted(sources.items()):
    found = lookups(text)
    if not found:
        continue
    for lay in contexts(rel, text):
        held = {}
        for l in lay:
            for k, v in layout_ids(l).items():
                held.setdefault(k, []).extend((l, c, a) for c, a in v)
        for vid, cast, line, optional, parent, foreign in found:
            where = held.get(vid) if lay and not foreign else all_ids.get(vid)
            if where and parent:
                inside = [w for w in where if parent in w[2]]
                if not inside and not optional:
                    reports.append(f"{rel}:{line}: no view {vid} inside {parent}")
                    continue
                where = inside
            if not where:
                if not optional:
                    scope = ", ".join(sorted(lay)) if lay else "any layout"
                    reports.append(f"{rel}:{line}: no view {vid} in {scope}")
                continue
            if not cast:
                continue
            fqn = resolve(cast, text, rel)
            if not fqn or not find_class(fqn):
                continue
            if where and not any(fqn in ancestors(c) or not find_class(c) for _, c, _ in where):
                got = ", ".join(sorted({f"{l}:{c.split('.')[-1]}" for l, c, _ in where}))
                reports.append(f"{rel}:{line}: {vid} is cast to {cast}, but is {got}")

# A Group names views of its own layout; an AvatarView at wrap_content takes the size of its picture.
APP = "{http://schemas.android.com/apk/res-auto}"
for name, root in sorted(layouts.items()):
    ids = {(e.get(A + "id") or "").split("/")[-1] for e in root.iter()}
    for el in root.iter():
        gid = (el.get(A + "id") or "").split("/")[-1]
        refs = {r.strip() for r in (el.get(APP + "constraint_referenced_ids") or "").split(",") if r.strip()}
        if refs - ids:
            reports.append(f"{name}.xml: {gid} names {', '.join(sorted(refs - ids))}, not in the layout")
        if el.tag.endswith("AvatarView") and "wrap_content" in (el.get(A + "layout_width"), el.get(A + "layout_height")):
            reports.append(f"{name}.xml: avatar {gid} at wrap_content")
reports = list(dict.fromkeys(reports))

for r in reports:
    print(r)
print(f"check-layouts: {len(reports)} reports", file=sys.stderr)
sys.exit(1 if reports else 0)
