#!/usr/bin/env python3
"""Prints manifest entries for the non-abstract activities, services, receivers and providers in target/classes."""
import os, struct, sys
root = sys.argv[1] if len(sys.argv) > 1 else "target/classes"
def read_class(path):
    d = open(path, 'rb').read()
    n = struct.unpack('>H', d[8:10])[0]
    pool = [None] * n; i = 10; k = 1
    while k < n:
        t = d[i]
        if t == 1:
            l = struct.unpack('>H', d[i+1:i+3])[0]; pool[k] = ('u', d[i+3:i+3+l].decode('utf-8', 'replace')); i += 3 + l
        elif t in (3, 4): i += 5
        elif t in (5, 6): i += 9; k += 1
        elif t == 7: pool[k] = ('c', struct.unpack('>H', d[i+1:i+3])[0]); i += 3
        elif t in (8, 16, 19, 20): i += 3
        elif t in (9, 10, 11, 12, 17, 18): i += 5
        elif t == 15: i += 4
        else: raise ValueError(t)
        k += 1
    acc, this, sup = struct.unpack('>HHH', d[i:i+6])
    name = lambda c: pool[pool[c][1]][1] if c else None
    return name(this), name(sup), acc
sup = {}; acc = {}
for dp, _, fs in os.walk(root):
    for f in fs:
        if f.endswith('.class') and '$' not in f:
            try:
                t, s, a = read_class(os.path.join(dp, f))
            except Exception:
                continue
            sup[t] = s; acc[t] = a
KINDS = {'android/app/Activity': 'activity', 'android/app/Service': 'service', 'android/content/BroadcastReceiver': 'receiver', 'android/content/ContentProvider': 'provider'}
# framework subclasses that the app's classes extend (the framework is not in target/classes)
KINDS.update({'android/app/IntentService': 'service', 'android/app/ListActivity': 'activity', 'android/app/TabActivity': 'activity',
              'android/app/ActivityGroup': 'activity', 'android/app/ExpandableListActivity': 'activity',
              'android/preference/PreferenceActivity': 'activity', 'android/appwidget/AppWidgetProvider': 'receiver'})
def kind(c):
    seen = 0
    while c and seen < 50:
        if c in KINDS: return KINDS[c]
        c = sup.get(c); seen += 1
    return None
skip = ('android/support/', 'android/arch/', 'androidx/', 'com/android/')
out = []
for c in sorted(sup):
    if c.startswith(skip) or acc[c] & 0x0600 or not acc[c] & 0x0001:
        continue
    k = kind(c)
    if k:
        out.append((k, c.replace('/', '.')))
for k, c in out:
    if k == 'provider':
        print(f'        <provider android:name="{c}" android:authorities="{c}" android:exported="false" />')
    else:
        print(f'        <{k} android:name="{c}" android:exported="false" />')
