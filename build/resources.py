#!/usr/bin/env python3
"""Android resource build for Maven, run in generate-sources (see pom.xml).

- unpacks the AARs that Maven copied to target/aars (classes into target/classes or
  target/test-classes),
- merges the app's res with the libraries' res, rewritten for Debian's aapt v1,
- pins the ids of the committed R.java with a generated public.xml and fails on drift,
- compiles one resource table (target/resources.ap_) and writes the libraries' R classes,
- tells Robolectric where the table is (com/android/tools/test_config.properties),
- makes the stand-in print servers' hosts file and trust store (target/standin).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
APP_PKG = 'com.mellatix.cloudprinter'
R_JAVA = os.path.join(ROOT, 'src/main/java/com/mellatix/cloudprinter/R.java')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR_ID = '0x01010647'
# Libraries whose resources win over the others' on a clash.
FIRST = ['material', 'constraintlayout', 'appcompat-1', 'appcompat-resources']
HOSTS = ['api.hub.printvendor.example', 'api.service.printvendor.example',
         'wa-gateway.printvendor.example']


def run(cmd):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if p.returncode != 0:
        sys.exit('FAILED: %s\n%s' % (' '.join(cmd), p.stdout[-6000:]))
    return p.stdout


def unpack(kind, classes_dir):
    src = os.path.join(T, 'aars', kind)
    out = []
    for name in sorted(os.listdir(src)):
        if not name.endswith('.aar'):
            continue
        d = os.path.join(T, 'aar', name[:-4])
        if not os.path.isdir(d):
            with zipfile.ZipFile(os.path.join(src, name)) as z:
                z.extractall(d)
        jars = [os.path.join(d, 'classes.jar')]
        libs = os.path.join(d, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for j in jars:
            if os.path.isfile(j):
                with zipfile.ZipFile(j) as z:
                    for e in z.namelist():
                        if e.endswith('.class') and not e.startswith('META-INF/'):
                            z.extract(e, classes_dir)
        out.append(d)
    return out


def read_r_java():
    """{(type, name): id} of the committed R.java."""
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static int (\w+) = (\d+);', line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def resource_name(kind, field):
    return field.replace('_', '.') if kind == 'style' else field


def write_public(ids, res):
    """public.xml pinning R.java's ids; R.anim ids lie in type 0x01, which aapt v1 keeps for
    attr, so they are attr entries whose value is the compiled animation's path."""
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    pub, extra = [], []
    for (kind, field), value in sorted(ids.items(), key=lambda x: x[1]):
        name = resource_name(kind, field)
        if kind == 'anim':
            pub.append('<public type="attr" name="%s" id="0x%08x"/>' % (name, value))
            extra.append('<item type="attr" name="%s" format="string">res/anim/%s.xml</item>'
                         % (name, name))
            continue
        pub.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
        if kind == 'id':
            extra.append('<item type="id" name="%s"/>' % name)
    with open(os.path.join(res, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n  %s\n  %s\n</resources>\n'
                % ('\n  '.join(pub), '\n  '.join(extra)))


def too_new(folder):
    return any(re.fullmatch(r'v(\d+)', q) and int(q[1:]) >= 30 for q in folder.split('-')[1:])


def copy_library_res(aars):
    """Copies each library's res into target/libres, rewritten for aapt v1."""
    macros, dirs = {}, []
    for d in aars:
        res = os.path.join(d, 'res')
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            if folder.startswith('values'):
                for fn in os.listdir(os.path.join(res, folder)):
                    text = open(os.path.join(res, folder, fn), encoding='utf-8').read()
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()

    def expand(text):
        for _ in range(5):
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
        return text

    def order(d):
        base = os.path.basename(d)
        for i, key in enumerate(FIRST):
            if key in base:
                return (i, base)
        return (len(FIRST), base)

    for d in sorted(aars, key=order):
        res = os.path.join(d, 'res')
        if not os.path.isdir(res):
            continue
        out = os.path.join(T, 'libres', os.path.basename(d))
        shutil.rmtree(out, ignore_errors=True)
        for folder in os.listdir(res):
            if too_new(folder):
                continue
            os.makedirs(os.path.join(out, folder), exist_ok=True)
            for fn in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, fn), os.path.join(out, folder, fn)
                if not fn.endswith('.xml'):
                    shutil.copy(src, dst)
                    continue
                text = expand(open(src, encoding='utf-8').read())
                if folder.startswith('values'):
                    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', text)
                    text = re.sub(r'(<attr name="android:\w+") format="[^"]*"', r'\1', text)
                    text = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                with open(dst, 'w', encoding='utf-8') as f:
                    f.write(text)
        dirs.append(out)
    return dirs


def lstar_package():
    """A one-attr package "android" holding android:lStar (API 31), which framework-res (API 29)
    lacks and androidx.core reads."""
    d = os.path.join(T, 'lstar')
    os.makedirs(os.path.join(d, 'res', 'values'), exist_ok=True)
    with open(os.path.join(d, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" '
                'package="android"/>\n')
    with open(os.path.join(d, 'res', 'values', 'attrs.xml'), 'w') as f:
        f.write('<resources>\n  <public type="attr" name="lStar" id="%s"/>\n'
                '  <attr name="lStar" format="float"/>\n</resources>\n' % LSTAR_ID)
    apk = os.path.join(d, 'lstar.apk')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'),
         '-S', os.path.join(d, 'res'), '-I', FRAMEWORK, '-F', apk])
    return apk


def read_r_txt(path):
    """{(type, name): value text} from aapt's R.txt."""
    out = {}
    for line in open(path):
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
        if m:
            out[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return out


def write_library_r(aars, table):
    """R classes of the libraries, holding their own symbols with the merged table's values."""
    packages = {}
    for d in aars:
        rtxt, man = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
        if not os.path.isfile(rtxt) or not os.path.isfile(man):
            continue
        pkg = ET.parse(man).getroot().get('package')
        syms = packages.setdefault(pkg, set())
        for key, (jtype, _) in read_r_txt(rtxt).items():
            if key in table:
                syms.add(key)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    for pkg, syms in packages.items():
        if not syms or pkg == APP_PKG:
            continue
        lines = ['package %s;' % pkg, '', 'public final class R {']
        for kind in sorted({k for k, _ in syms}):
            lines.append('    public static final class %s {' % kind)
            for k, name in sorted(s for s in syms if s[0] == kind):
                jtype, value = table[(k, name)]
                if jtype == 'int[]':
                    value = 'new int[] ' + value
                lines.append('        public static %s %s = %s;' % (jtype, name, value))
            lines.append('    }')
        lines.append('}')
        d = os.path.join(gen, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write('\n'.join(lines) + '\n')


def check_ids(ids, table):
    drift = []
    for (kind, field), value in ids.items():
        key = ('attr', field) if kind == 'anim' else (kind, field)
        got = table.get(key)
        if got is None or int(got[1], 16) != value:
            drift.append('%s.%s: R.java 0x%08x, aapt %s' % (kind, field, value, got and got[1]))
    if drift:
        sys.exit('Resource ids drifted from R.java:\n  ' + '\n  '.join(drift))


def standin_files():
    d = os.path.join(T, 'standin')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'hosts'), 'w') as f:
        f.write('127.0.0.1 localhost %s\n' % ' '.join(HOSTS))
    store = os.path.join(d, 'standin.p12')
    if not os.path.isfile(store):
        run(['keytool', '-genkeypair', '-alias', 'standin', '-keyalg', 'RSA', '-keysize', '2048',
             '-validity', '3650', '-storetype', 'PKCS12', '-keystore', store,
             '-storepass', 'standin', '-dname', 'CN=printvendor.example',
             '-ext', 'SAN=' + ','.join('dns:' + h for h in HOSTS + ['localhost'])])


def main():
    classes = os.path.join(T, 'classes')
    test_classes = os.path.join(T, 'test-classes')
    main_aars = unpack('main', classes)
    unpack('test', test_classes)

    ids = read_r_java()
    gen_res = os.path.join(T, 'res-public')
    write_public(ids, gen_res)
    lib_dirs = copy_library_res(main_aars)
    lstar = lstar_package()

    ap = os.path.join(T, 'resources.ap_')
    rdir = os.path.join(T, 'rtxt')
    os.makedirs(rdir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-S', gen_res, '-S', os.path.join(ROOT, 'src/main/res')]
    for d in lib_dirs:
        cmd += ['-S', d]
    cmd += ['-I', lstar, '-I', FRAMEWORK, '-F', ap, '-J', rdir, '--output-text-symbols', rdir]
    run(cmd)

    table = read_r_txt(os.path.join(rdir, 'R.txt'))
    check_ids(ids, table)
    write_library_r(main_aars, table)

    cfg = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, ap, APP_PKG))
    standin_files()


if __name__ == '__main__':
    main()
