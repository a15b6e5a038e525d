#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource name that res defines and that a
compiled resource table (the R$*.java files in src/main/java) names is pinned to that table's number.
Ids are pinned where values/ declares them (aapt cannot pin an id that only a layout's @+id makes)."""
import glob, os, re
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
tab = {}
for f in glob.glob('src/main/java/**/R$*.java', recursive=True):
    t = os.path.basename(f)[2:-5]
    for n, v in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(f).read()):
        tab[(t, n)] = '0x%08x' % int(v, 0)
d = set()
for f in glob.glob('src/main/res/**/*.xml', recursive=True):
    if f.endswith('values/public.xml'): continue
    s = open(f).read()
    for m in re.finditer(r'<(\w+(?:-\w+)?)\s+(?:type="(\w+)"\s+)?name="([\w.]+)"', s):
        tag, typ, n = m.groups()
        d.add((typ or tag, n.replace('.', '_')))
for f in glob.glob('src/main/res/*/*'):
    typ = os.path.basename(os.path.dirname(f)).split('-')[0]
    if typ != 'values': d.add((typ, os.path.basename(f).split('.')[0]))
rows = sorted((t, n, tab[(t, n)]) for (t, n) in d if (t, n) in tab)
with open('src/main/res/values/public.xml', 'w') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Pins each name to the number that the compiled resource tables (R$*.java) give it. -->\n<resources>\n')
    fh.writelines(f'    <public type="{t}" name="{n}" id="{v}"/>\n' for t, n, v in rows)
    fh.write('</resources>\n')
print(len(rows), 'pinned')
