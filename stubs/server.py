#!/usr/bin/env python3
"""Stand-in for the expert app's backend: its command server (POST <path> with
{"cmd","chcode","param"}, answering {"state","msg","body"}), its file server
(/file/upload, GET /files/...) and its chat server (one UTF-8 line each way).
State lives in memory, loaded from data.json beside this file.

    python3 stubs/server.py --port P --chat-port C
"""
import argparse
import email.parser
import json
import os
import random
import socketserver
import sys
import tempfile
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

lock = threading.RLock()
log_lock = threading.Lock()
db = {}
online = {}        # userId -> ChatConn
chcodes = {}       # userId -> chcode given by login
reset_codes = {}   # phone -> code given by 10001
next_id = [1000]
files_dir = tempfile.mkdtemp(prefix='expert-files-')
base_url = ['']


def log(*parts):
    """Writes one whole log line: the handler threads print at the same time."""
    line = ' '.join(str(p) for p in parts) + '\n'
    with log_lock:
        sys.stdout.write(line)
        sys.stdout.flush()


def new_id():
    next_id[0] += 1
    return next_id[0]


def user(uid):
    return next((u for u in db['users'] if u['userId'] == uid), None)


def are_friends(a, b):
    return [a, b] in db['friends'] or [b, a] in db['friends']


def head(u):
    return base_url[0] + '/files/head%d.png' % u['userId']


def profession(u):
    keys = ('userId type type_desc username mobile email sex birthday hospitalid hospitaname '
            'deptid deptname jobtitleid jobtitle introduce source f_groupid').split()
    info = {k: u.get(k) for k in keys}
    info['headportrait'] = head(u)
    return info


def friend_info(u):
    return {'userId': u['userId'], 'userName': u['username'], 'headportrait': head(u), 'sex': u['sex'],
            'groupId': 1, 'relationId': u['userId'], 'friendType': 3, 'doctortype': u['type'],
            'jobTitle': u.get('jobtitle'), 'introduce': u.get('introduce'), 'mobile': str(u['mobile'])}


def group_info(g):
    members = [{'userId': m, 'userName': user(m)['username'], 'sex': user(m)['sex'], 'remark': '',
                'headPortrait': head(user(m))} for m in g['members']]
    return {'groupId': g['groupId'], 'groupName': g['groupName'], 'groupUserId': g['groupUserId'],
            'noExecuse': 0, 'userNum': len(members), 'members': members}


def apply_info(a):
    u = user(a['from'])
    return {'recordid': a['recordid'], 'operateid': u['userId'], 'usertype': u['type'],
            'operatename': u['username'], 'headprotrait': head(u), 'opreatestatus': a['opreatestatus'],
            'memo': a['memo'], 'sex': u['sex'], 'state': 1}


def remind(to, from_id, msgtype, text):
    conn = online.get(to)
    if conn:
        conn.order(24, {'fromType': 3, 'fromId': from_id, 'toType': 3, 'toId': to, 'msg': text,
                        'msgId': new_id(), 'msgtype': msgtype, 'time': int(time.time())})


class Fail(Exception):
    pass


# ---- commands: (path, cmd) -> function(param) returning the body, or raising Fail(msg)

def login(p):
    u = next((u for u in db['users'] if u['account'] == p['account'] and u['userType'] == p['userType']), None)
    if u is None or u['password'] != p['password']:
        raise Fail('用户名或密码错误')
    code = '%06d' % random.randint(0, 999999)
    chcodes[u['userId']] = code
    return {'userId': u['userId'], 'chcode': code}


def get_chcode(p):
    code = '%06d' % random.randint(0, 999999)
    reset_codes[str(p['phone'])] = code
    log('sms', p['phone'], code)  # the text message that carries the code
    return {'chcode': code}


def reset_password(p):
    u = next((u for u in db['users'] if u['account'] == p['account']), None)
    if u is None:
        raise Fail('用户不存在')
    if reset_codes.get(u['account']) != p.get('chcode'):
        raise Fail('验证码错误')
    u['password'] = p['newPassword']
    del reset_codes[u['account']]


def update_password(p):
    u = next((u for u in db['users'] if u['account'] == p['account']), None)
    if u is None or u['password'] != p['oldPassword']:
        raise Fail('原密码错误')
    u['password'] = p['newPassword']


def add_device(p):
    u = user(p['userId'])
    if u is None:
        raise Fail('用户不存在')
    u['device'] = {'deviceType': p['deviceType'], 'deviceToken': p['deviceToken']}
    return '添加用户设备号成功'


def sessions(p):
    me = p['userId']
    rows = {}
    for m in db['offline']:
        if m['to'] != me:
            continue
        key = (m['chatType'], m['group'] if m['chatType'] else m['from'])
        rows.setdefault(key, []).append(m)
    out = []
    for (kind, dst), msgs in rows.items():
        last = msgs[-1]
        u = user(last['from'])
        out.append({'userId': last['from'], 'uerType': u['type'], 'userName': u['username'], 'sex': u['sex'],
                    'headPortrait': head(u), 'msgId': last['msgId'] if len(msgs) == 1 else msgs[0]['msgId'] - 1,
                    'msgType': last['msgType'], 'content': last['content'], 'createTime': last['createTime'],
                    'offlinecount': len(msgs), 'sessiontype': kind, 'groupid': dst if kind else 0})
    return {'SESSIONLIST': out}


def offline_of(me, kind, dst):
    return [m for m in db['offline'] if m['to'] == me and m['chatType'] == kind
            and (m['group'] if kind else m['from']) == dst]


def chat_list(p):
    msgs = [m for m in offline_of(p['userId'], p['sessionType'], p['dstId']) if m['msgId'] >= p['msgId']]
    msgs = msgs[:p['pageSize']]
    return {'CHATLIST': [{'fromId': m['from'], 'msgId': m['msgId'], 'msgType': m['msgType'],
                          'content': m['content'], 'createTime': m['createTime']} for m in reversed(msgs)]}


def clear_unread(p):
    if p['sessionType'] == 0:
        me, dst = p['dstId'], p['userId']
    else:
        me, dst = p['userId'], p['dstId']
    for m in offline_of(me, p['sessionType'], dst):
        db['offline'].remove(m)


def consultation_list(p):
    wanted = (1, 2, 3) if p['type'] == 2 else (0, 3, 4)
    rows = [c for c in db['consultations'] if c['expertId'] == p['userId'] and c['status'] in wanted]
    start = (p['page'] - 1) * p['pageSize']
    return {'LIST': rows[start:start + p['pageSize']]}


def consultation(cid):
    c = next((c for c in db['consultations'] if c['consultationid'] == cid), None)
    if c is None:
        raise Fail('会诊不存在')
    return c


def report(p):
    c = consultation(p['consultationId'])
    r = c.get('report')
    if not r:
        return {'userId': 0}
    e = user(c['expertId'])
    return {'userId': e['userId'], 'username': c['username'], 'type_desc': e['type_desc'],
            'deptname': e['deptname'], 'hospitaname': e['hospitaname'], 'report': r}


def send_report(p):
    c = consultation(p['consultationId'])
    c['report'] = p['report']
    c['status'] = 4
    remind(c['expertId'], p['userId'], 220, '会诊已完成')
    return '发布会诊报告成功'


def records(p):
    rows = [dict(r, fileList=[{'filePath': base_url[0] + f['filePath']} for f in r['fileList']])
            for r in db['records'] if r['userId'] == p['userId']]
    start = (p['page'] - 1) * p['pageSize']
    return {'list': rows[start:start + p['pageSize']]}


def search(p):
    me = p['userId']
    found = [u for u in db['users'] if u['userType'] == p['userType'] and p['contion'] in u['username']]
    out = []
    for u in found:
        info = profession(u)
        out.append({'userId': u['userId'], 'username': u['username'], 'headportrait': info['headportrait'],
                    'sex': u['sex'], 'hospital': u['hospitaname'], 'dept': u['deptname'],
                    'jobtitle': u['jobtitle'], 'isfriend': 1 if are_friends(me, u['userId']) else 0})
    return {'USERLIST': out}


def profession_by_id(p):
    u = user(p['doctorId'])
    if u is None:
        raise Fail('用户不存在')
    return {'USERINFO': profession(u)}


def delete_friend(p):
    pair = [p['userId'], p['friendId']]
    if pair not in db['friends'] and pair[::-1] not in db['friends']:
        raise Fail('对方不是您的好友')
    for f in (pair, pair[::-1]):
        if f in db['friends']:
            db['friends'].remove(f)
    return '删除成功'


def apply_friend(p):
    a = {'recordid': new_id(), 'from': p['userId'], 'to': p['objectiveId'], 'memo': p['memo'], 'opreatestatus': 0}
    db['applications'].append(a)
    remind(a['to'], a['from'], 229, a['memo'])
    return '申请成功'


def handle_apply(p):
    a = next((a for a in db['applications'] if a['recordid'] == p['recordId']), None)
    if a is None:
        raise Fail('申请不存在')
    a['opreatestatus'] = p['opreateStatus']
    if p['opreateStatus'] == 1:
        db['friends'].append([a['from'], a['to']])
        remind(a['from'], a['to'], 230, p.get('rej_memo') or '')
    return '操作成功'


def remove_apply(p):
    db['applications'][:] = [a for a in db['applications'] if a['recordid'] != p['RECORDID']]
    return '删除成功'


def group(gid):
    return next((g for g in db['groups'] if g['groupId'] == gid), None)


def group_by_id(p):
    g = group(p['groupId'])
    if g is None:
        raise Fail('群不存在')
    return {'GROUPINFO': group_info(g)}


COMMANDS = {
    ('/register', 10001): get_chcode,
    ('/register', 10003): login,
    ('/register', 10004): lambda p: reset_password(p) or '重置密码成功',
    ('/register', 10005): lambda p: update_password(p) or '修改密码成功',
    ('/register', 10006): add_device,
    ('/chat', 120001): sessions,
    ('/chat', 120003): chat_list,
    ('/chat', 120004): lambda p: clear_unread(p) or '成功',
    ('/consultation', 90005): consultation_list,
    ('/consultation', 90006): lambda p: consultation(p['consultationId']),
    ('/consultation', 90007): lambda p: consultation(p['consultationId']).get('history') or {},
    ('/consultation', 90008): report,
    ('/consultation', 90009): send_report,
    ('/treatment', 60001): records,
    ('/user', 50003): search,
    ('/user', 50008): profession_by_id,
    ('/user', 50009): lambda p: {'USERINFO': profession(user(p['userId']))},
    ('/contacts', 100002): lambda p: {'FRIENDLIST': [friend_info(user(b if a == p['userId'] else a))
                                                     for a, b in db['friends'] if p['userId'] in (a, b)]},
    ('/contacts', 100006): delete_friend,
    ('/contacts', 100008): apply_friend,
    ('/contacts', 100009): lambda p: {'ADDFRIENDLIST': [apply_info(a) for a in db['applications']
                                                        if a['to'] == p['userId'] and a['opreatestatus'] == 0]},
    ('/contacts', 1000010): handle_apply,
    ('/contacts', 1000011): remove_apply,
    ('/group', 110006): group_by_id,
    ('/group', 110007): lambda p: {'GROUPLIST': [group_info(g) for g in db['groups'] if p['userId'] in g['members']]},
}


def seed_file(ext):
    """The shipped seed file of a name's kind (stubs/files): a voice, a video, or else a picture."""
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files',
                           'seed' + (ext if ext in ('.amr', '.mp4') else '.png')), 'rb') as f:
        return f.read()


class Http(BaseHTTPRequestHandler):
    def reply(self, code, data, kind='application/json; charset=utf-8'):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        name = os.path.basename(urllib.parse.urlparse(self.path).path)
        path = os.path.join(files_dir, name)
        if os.path.isfile(path):
            with open(path, 'rb') as f:
                return self.reply(200, f.read(), 'application/octet-stream')
        if name.startswith(('head', 'seed')):
            return self.reply(200, seed_file(os.path.splitext(name)[1]), 'application/octet-stream')
        self.reply(404, b'not found', 'text/plain')

    def do_POST(self):
        url = urllib.parse.urlparse(self.path)
        data = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        if url.path == '/file/upload':
            return self.upload(urllib.parse.parse_qs(url.query), data)
        try:
            req = json.loads(data)
            log(url.path, req['cmd'], json.dumps(req.get('param'), ensure_ascii=False))
            fn = COMMANDS.get((url.path, req['cmd']))
            if fn is None:
                raise Fail('未知命令')
            with lock:
                body = fn(req.get('param') or {})
            out = {'state': 0, 'msg': body if isinstance(body, str) else '成功',
                   'body': body if isinstance(body, dict) else None}
        except Fail as e:
            out = {'state': 1, 'msg': str(e), 'body': None}
        self.reply(200, json.dumps(out, ensure_ascii=False).encode('utf-8'))

    def upload(self, query, data):
        msg = email.parser.BytesParser().parsebytes(
            b'Content-Type: ' + self.headers['Content-Type'].encode() + b'\r\n\r\n' + data)
        part = next((p for p in msg.get_payload() if p.get_param('name', header='content-disposition') == 'file'), None)
        if part is None:
            return self.reply(200, json.dumps({'status': 1}).encode())
        stem, ext = os.path.splitext(os.path.basename(part.get_filename() or 'file'))
        name = '%d_%s' % (new_id(), stem)
        content = part.get_payload(decode=True)
        with open(os.path.join(files_dir, name + ext), 'wb') as f:
            f.write(content)
        # the thumbnail the app asks for: <name>_s<ext> for images, <name>_s.jpg for videos
        thumb = name + '_s' + ('.jpg' if query.get('fileType') == ['1'] else ext)
        with open(os.path.join(files_dir, thumb), 'wb') as f:
            f.write(content if query.get('fileType') == ['0'] else seed_file('.png'))
        files = base_url[0] + '/files/'
        self.reply(200, json.dumps({'status': 0, 'fileUrl': files + name + ext, 'thumbUrl': files + thumb}).encode())

    def log_message(self, *args):
        pass


class ChatConn(socketserver.StreamRequestHandler):
    def order(self, kind, obj):
        line = '%d %s\n' % (kind, json.dumps(obj, ensure_ascii=False))
        try:
            self.wfile.write(line.encode('utf-8'))
            self.wfile.flush()
        except OSError:
            pass

    def handle(self):
        self.uid = None
        for raw in self.rfile:
            req = json.loads(raw.decode('utf-8'))
            with lock:
                getattr(self, 'op_' + req['op'])(req)
            if req['op'] == 'logout':
                break
        with lock:
            if online.get(self.uid) is self:
                del online[self.uid]

    def op_login(self, req):
        ok = req.get('chcode') is not None and chcodes.get(req['userId']) == req['chcode']
        if ok:
            self.uid, self.utype = req['userId'], req['userType']
            online[self.uid] = self
        log('chat login', req['userId'], 'ok' if ok else 'refused')
        self.order(3, {'ret': 0 if ok else 1, 'error': '' if ok else 'chcode error'})

    def op_logout(self, req):
        log('chat logout', self.uid)

    def op_send(self, req):
        t = int(time.time())
        kind, to = req['chatType'], req['toId']
        if self.uid is None or (kind == 0 and not are_friends(self.uid, to)):
            return self.order(23, {'status': 0, 'msgId': -1, 'sequence': req['sequence'], 'time': t})
        msg_id = new_id()
        if kind == 0:
            targets = [to]
        else:
            targets = [m for m in (group(to) or {'members': []})['members'] if m != self.uid]
        for target in targets:
            conn = online.get(target)
            if conn:
                conn.order(22, {'fromId': self.uid, 'fromUserType': self.utype, 'toId': to, 'toType': kind,
                                'msgtype': req['msgType'], 'msg': req['msg'], 'fileSize': req['fileSize'],
                                'timeLen': req['timeLen'], 'msgId': msg_id, 'time': t})
            else:
                db['offline'].append({'from': self.uid, 'to': target, 'chatType': kind, 'group': to if kind else 0,
                                      'msgType': req['msgType'], 'content': req['msg'], 'msgId': msg_id,
                                      'createTime': t * 1000})
        self.order(23, {'status': 0, 'msgId': msg_id, 'sequence': req['sequence'], 'time': t})


class ChatServer(socketserver.ThreadingTCPServer):
    daemon_threads = True
    allow_reuse_address = True


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8080)
    ap.add_argument('--chat-port', type=int, default=5800)
    args = ap.parse_args()
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8') as f:
        db.update(json.load(f))
    base_url[0] = 'http://localhost:%d' % args.port
    next_id[0] = max([m['msgId'] for m in db['offline']] + [a['recordid'] for a in db['applications']] + [1000])
    chat = ChatServer(('localhost', args.chat_port), ChatConn)
    threading.Thread(target=chat.serve_forever, daemon=True).start()
    http = ThreadingHTTPServer(('localhost', args.port), Http)
    log('stub server on %d, chat on %d' % (args.port, args.chat_port))
    http.serve_forever()


if __name__ == '__main__':
    sys.exit(main())
