"""Writes <package>.R for each library that has an R.txt: its own symbols with the ids aapt gave the merged resources."""
import os, re, sys

merged_file, out_dir, src_dir, libs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
LINE = re.compile(r'^(int(?:\[\])?) (\w+) (\w+) (.*)$')


def read(path):
    table = {}
    for line in open(path, encoding='utf-8'):
        m = LINE.match(line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return table


merged = read(merged_file)
app_package = 'com.braranex.veloDev'
done = set()
for lib in libs:
    rtxt, manifest = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
    path = package.replace('.', '/')
    if package in (app_package,) or package in done or os.path.isfile(os.path.join(src_dir, path, 'R.java')):
        continue
    done.add(package)
    symbols = read(rtxt)
    if not symbols:
        continue
    types = {}
    for (kind, name), (jtype, value) in symbols.items():
        jtype, value = merged.get((kind, name), (jtype, value))
        types.setdefault(kind, []).append((jtype, name, value))
    os.makedirs(os.path.join(out_dir, path), exist_ok=True)
    with open(os.path.join(out_dir, path, 'R.java'), 'w', encoding='utf-8') as out:
        out.write('package %s;\n\npublic final class R {\n' % package)
        for kind in sorted(types):
            out.write('  public static final class %s {\n' % kind)
            for jtype, name, value in sorted(types[kind], key=lambda t: t[1]):
                out.write('    public static %s %s = %s;\n' % (jtype, name, value))
            out.write('  }\n')
        out.write('}\n')
