"""Rewrites the manifest's component list from the classes in target/classes (run from the checkout after a build)."""
import subprocess, re
entries = subprocess.run(['python3', 'build/manifest.py'], capture_output=True, text=True).stdout.splitlines()
ACTIONS = {
    'com.selrovel.protocol.android.LWPService': ['tick'],
    'com.taobao.fleamarket.TaobaoIntentService': ['com.taobao.agoo.intent.action.MESSAGE', 'com.taobao.agoo.intent.action.COMMAND',
        'com.taobao.agoo.intent.action.REGISTERED', 'com.taobao.agoo.intent.action.UNREGISTERED', 'com.taobao.agoo.intent.action.ERROR'],
    'com.taobao.fleamarket.AgooIntentService': ['android.taobao.agoo.intent.' + a for a in ('REGISTRATION', 'UNREGISTRATION',
        'MESSAGE', 'MESSAGE_CONTENT', 'GET_SUBSCIRBE', 'UPDATE_SUBSCIRBE', 'UPDATE_CONFIG', 'BIND_USER', 'UNBIND_USER')],
    'android.taobao.agoo.client.AgooBroadcastReceiver': ['android.taobao.agoo.intent.' + a for a in ('REGISTRATION', 'UNREGISTRATION',
        'MESSAGE', 'MESSAGE_CONTENT', 'GET_SUBSCIRBE', 'UPDATE_SUBSCIRBE', 'UPDATE_CONFIG', 'BIND_USER', 'UNBIND_USER')],
}
CATEGORIES = {'android.taobao.agoo.client.AgooBroadcastReceiver': 'com.taobao.fleamarket'}
# the app's own links: JumpUtil and IntentRouter start "fleamarket://<host>?..." with this action and no
# component, so each activity that reads a host's link declares it
ROUTES = {
    'com.taobao.fleamarket.activity.MainActivity': ['home', 'message', 'person_center', 'show_fishpond'],
    'com.taobao.fleamarket.detail.activity.ItemDetailActivity': ['item'],
    'com.taobao.fleamarket.message.activity.ChatActivity': ['message_chat'],
    'com.taobao.fleamarket.webview.WebHybridActivity': ['webview'],
    'com.taobao.fleamarket.activity.search.SearchActivity': ['search'],
    'com.taobao.fleamarket.activity.search.SearchResultActivity': ['search_items'],
    'com.taobao.fleamarket.activity.mycity.MyCityFragment': ['mycity'],
    'com.taobao.fleamarket.activity.comment.SystemMessageActivity': ['system_message'],
    'com.taobao.fleamarket.activity.transaction.OrderDetailActivity': ['order_detail'],
    'com.taobao.fleamarket.post.publish.v3.PublishActivity': ['post'],
    'com.taobao.fleamarket.post.resale.ResaleActivity': ['post_resell'],
}
LAUNCHER = 'com.taobao.fleamarket.activity.InitActivity'
out = []
for e in entries:
    m = re.search(r'<(\w+) android:name="([^"]+)"', e)
    kind, name = m.group(1), m.group(2)
    if name == LAUNCHER:
        out.append(f'        <activity android:name="{name}" android:exported="true">\n'
                   '            <intent-filter>\n                <action android:name="android.intent.action.MAIN" />\n'
                   '                <category android:name="android.intent.category.LAUNCHER" />\n            </intent-filter>\n'
                   '            <intent-filter>\n                <action android:name="android.intent.action.VIEW" />\n'
                   '                <category android:name="android.intent.category.DEFAULT" />\n                <category android:name="android.intent.category.BROWSABLE" />\n'
                   '                <data android:scheme="fleamarket" />\n                <data android:scheme="fleamarkets" />\n            </intent-filter>\n        </activity>')
    elif name in ACTIONS:
        acts = ''.join(f'                <action android:name="{a}" />\n' for a in ACTIONS[name])
        if name in CATEGORIES:
            acts += f'                <category android:name="{CATEGORIES[name]}" />\n'
        out.append(f'        <{kind} android:name="{name}" android:exported="false">\n            <intent-filter>\n{acts}            </intent-filter>\n        </{kind}>')
    elif name in ROUTES:
        data = ''.join(f'                <data android:scheme="{s}" android:host="{h}" />\n' for h in ROUTES[name] for s in ('fleamarket', 'fleamarkets'))
        out.append(f'        <{kind} android:name="{name}" android:exported="false">\n            <intent-filter>\n'
                   '                <action android:name="android.intent.action.idlefish" />\n'
                   f'                <category android:name="android.intent.category.DEFAULT" />\n{data}            </intent-filter>\n        </{kind}>')
    else:
        out.append(e)
m = open('src/main/AndroidManifest.xml').read()
block = '        <!-- components in the build (regenerated as files come in) -->\n' + '\n'.join(out) + '\n        <!-- end of components -->\n'
m = re.sub(r'        <!-- components in the build.*?<!-- end of components -->\n', lambda _: block, m, flags=re.S)
perms = ['INTERNET', 'ACCESS_NETWORK_STATE', 'ACCESS_WIFI_STATE', 'CAMERA', 'RECORD_AUDIO', 'READ_PHONE_STATE', 'WRITE_EXTERNAL_STORAGE', 'VIBRATE']
m = re.sub(r'(    <uses-permission [^\n]*\n)+', ''.join(f'    <uses-permission android:name="android.permission.{p}" />\n' for p in perms), m)
# the app's version, as its BuildConfig gives it (About shows it; the upgrade check sends it)
code, name = re.search(r'VERSION_CODE = (\d+);\s*public static final String VERSION_NAME = "([^"]+)"', open('src/main/java/com/taobao/fleamarket/BuildConfig.java').read()).groups()
m = re.sub(r'<manifest ([^>]*?)package="([^"]+)"[^>]*>', lambda x: f'<manifest {x.group(1)}package="{x.group(2)}"\n    android:versionCode="{code}" android:versionName="{name}">', m)
open('src/main/AndroidManifest.xml', 'w').write(m)
print(len(out), 'components')
