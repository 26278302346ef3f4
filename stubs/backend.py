"""Stand-in for the dispatch back end that the driver app talks to over HTTP: the service host
(www.service-host.example/app/process.aspx), the REST API under /api (IQ_Dispatch, IQ_Driver,
IQ_Trip, IQ_Voicemail), the transit web app (/webapp/), the TripReport page, voicemail and logo
files, and map tiles. It starts from stubs/data.json (trip times are days and hours from today's
local midnight) and keeps its state in memory. Every request is logged as one line.
It also follows the MQTT broker through mosquitto_sub, as the dispatcher would: control-center
messages are stored, reloads store their TripData, and a won trip offer is assigned to the winner.
Run: python3 stubs/backend.py  (env STUB_PORT, default 80; STUB_HOST, the loopback address, default
127.0.0.1, so that several can run side by side; STUB_LOG, the request log)."""
import base64, html, io, json, math, os, re, struct, subprocess, threading, time, wave, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

PORT = int(os.environ.get('STUB_PORT', '80'))
MQTT_PORT = 1883
HOST = os.environ.get('STUB_HOST', '127.0.0.1')
BASE = 'http://' + HOST + ('' if PORT == 80 else ':%d' % PORT)
LOG = os.environ.get('STUB_LOG', '/tmp/driver-stubs/requests.log')
LOCK = threading.RLock()
D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')))
STATES = ['CANCEL', 'ASSIGNED', 'CONFIRM', 'START', 'CALL_OUT', 'ARRIVE', 'AUTO_ARRIVE', 'PICK', 'SIGN',
          'DROP', 'AUTO_DROPPED_OFF', 'PAUSED', 'CANCEL_REQUEST', 'CANCELLED_AT_DOOR']  # index = code
DONE = (9, 10)
os.makedirs(os.path.dirname(LOG), exist_ok=True)
LOGF = open(LOG, 'a', buffering=1)


def log(line):
    line = time.strftime('%H:%M:%S ') + line.replace('\n', ' ')
    print(line, flush=True)
    LOGF.write(line + '\n')


def now():
    return int(time.time())


def at(day, hours):  # epoch seconds, `hours` after local midnight `day` days from today
    t = time.localtime()
    return int(time.mktime((t.tm_year, t.tm_mon, t.tm_mday + day, 0, int(hours * 60), 0, 0, 0, -1)))


def png(w, h, fill, edge):
    row = lambda c: b'\0' + bytes(c) * w
    mid = b'\0' + bytes(edge) + bytes(fill) * (w - 2) + bytes(edge)
    raw = row(edge) + mid * (h - 2) + row(edge)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def wav(seconds):  # a quiet 440 Hz tone, 8 kHz mono
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1), w.setsampwidth(1), w.setframerate(8000)
        w.writeframes(bytes(128 + int(40 * math.sin(i * 2 * math.pi * 440 / 8000)) for i in range(8000 * seconds)))
    return buf.getvalue()


DRIVERS = {d['DriverID']: d for d in D['drivers']}
ACTIVE = set()  # tokens of logged-in drivers
TRIPS, MSGS, FORM_VALUES, REPORTS, POSITIONS, OFFERS = {}, [], {}, [], [], {}
FILES = {'/files/logo.png': png(160, 60, (20, 90, 160), (250, 200, 40))}
TILES = [png(256, 256, c, (200, 200, 200)) for c in ((232, 228, 218), (222, 232, 214))]
IDS = iter(range(1, 10 ** 9))


def add_trip(t, driver_id=None):
    t.setdefault('provider_ordering', 'MAS'), t.setdefault('carrier', 'Medicaid'), t.setdefault('Client_LOS', 'Ambulatory')
    t.setdefault('Trip_Num', str(t['ID'])), t.setdefault('Mileage', 0.0), t.setdefault('Trip_State', 1)
    t.setdefault('PUSchedule', now() + 3600), t.setdefault('End_Date', t['PUSchedule'] + 1800)
    d = DRIVERS.get(driver_id or t.get('DriverID'))
    if d:
        t.update(DriverID=d['DriverID'], DriverName=full_name(d), Car=d['car']['CarNo'],
                 VehiclePlateNumber=d['car']['LicensePlateNo'], DriverLicenceNumber=d['LicenseNumber'])
    for s in t.get('TripStops', []):
        s['TripID'] = t['ID']
    TRIPS[t['ID']] = t


def full_name(d):
    return d['FirstName'] + ' ' + d['LastName']


def add_msg(d, src, incoming, text='', trip_id=0, ago=0, **kw):
    trip = TRIPS.get(trip_id) or {}
    last = max((m['GPSTime'] for m in MSGS), default=0)
    gps = now() - 60 * ago if ago else max(now(), last + 1)  # distinct times keep paging exact
    sender = full_name(d) if (incoming == 1) != (src == 2) else 'Base' if src < 2 else trip.get('Cust_SurName', '')
    m = dict(ID=next(IDS), TripID=trip_id, DriverID=d['DriverID'], CarID=d['car']['CarNo'], Sender=sender,
             MessageSource=src, Message=text, GPSTime=gps, IsIncoming=incoming,
             TripDate=1000 * trip.get('PUSchedule', gps), ClientName=trip.get('Cust_SurName', ''),
             ClientID=trip.get('ClientID', -1), MessageReadDate=-1, Duration=0, URL='')
    m.update(kw)
    MSGS.append(m)
    return m


for t in D['trips']:
    t = dict(t)
    day, hours = t.pop('day'), t.pop('at')
    pu = now() if hours is None else at(day, hours)  # "at": null is the stand-in's start time
    add_trip(dict(t, Start_Date=pu, PUSchedule=pu, End_Date=pu + 60 * t.pop('mins')))
for m in D['messages']:
    m = dict(m)
    add_msg(DRIVERS[m.pop('DriverID')], m.pop('MessageSource'), m.pop('IsIncoming'), m.pop('Message', ''), m.pop('TripID', 0), m.pop('ago'), **m)
    if m.get('URL'):
        FILES[m['URL']] = wav(m['Duration'])

# ---------------------------------------------------------------- HTTP plumbing
ROUTES = {}


def route(method, path, auth=False):
    def reg(f):
        ROUTES[method, path] = (f, auth)
        return f
    return reg


def reply(obj):
    return 200, 'application/json; charset=utf-8', json.dumps(obj).encode()


def ok(result):
    return reply({'Status': 'OK', 'Code': 10, 'Description': '', 'Result': result})


def err(desc):
    return reply({'Status': 'ERROR', 'Code': 20, 'Description': desc, 'Result': None})


def page(title, body, dark=False):
    style = 'background:#222;color:#eee' if dark else 'background:#fff;color:#111'
    return 200, 'text/html; charset=utf-8', ('<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width">'
        '<title>%s</title></head><body style="font-family:sans-serif;%s"><h2>%s</h2>%s</body></html>'
        % (title, style, title, body)).encode()


def table(head, rows):
    cell = lambda tag, v: '<%s>%s</%s>' % (tag, html.escape(str(v)), tag)
    return ('<table border="1" cellpadding="4"><tr>%s</tr>%s</table>' % (''.join(cell('th', h) for h in head),
            ''.join('<tr>%s</tr>' % ''.join(cell('td', v) for v in r) for r in rows)))


def driver_trips(d):
    return sorted((t for t in TRIPS.values() if t.get('DriverID') == d['DriverID']), key=lambda t: t['PUSchedule'])


def trip_rows(trips, money=False):
    return [(time.strftime('%Y-%m-%d %H:%M', time.localtime(t['PUSchedule'])), t['Trip_Num'], t['Cust_SurName'],
             t['Start_Address'], t['End_Address'], STATES[t['Trip_State']]) + ((t.get('TotalAmount') or 0,) if money else ())
            for t in trips]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.serve('GET')

    def do_POST(self):
        self.serve('POST')

    def do_PUT(self):
        self.serve('PUT')

    def log_message(self, *args):
        pass

    def json(self):
        return json.loads(self.body or '{}')

    def form(self):  # a form-encoded body, such as the login's user name and password
        return {k: v[-1] for k, v in parse_qs(self.body, keep_blank_values=True).items()}

    def driver(self):  # the logged-in driver whose token the request carries, or None
        tok = self.headers.get('authToken') or self.q.get('token')
        return next((d for d in DRIVERS.values() if d['token'] == tok and tok in ACTIVE), None)

    def serve(self, method):
        u = urlsplit(re.sub('/{2,}', '/', self.path))  # "<web app>/" + "/page" joins to a double slash
        self.q = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        n = int(self.headers.get('Content-Length') or 0)
        self.body = self.rfile.read(n).decode('utf-8', 'replace') if n else ''
        log('%s %s %s' % (method, self.path, re.sub(r'(password=)[^&]*', r'\1***', self.body[:300])))
        f, auth = ROUTES.get((method, u.path), (None, False))
        m = re.match(r'/(\d+)/(\d+)/(\d+)\.png$', u.path)
        with LOCK:
            try:
                if f and auth:
                    d = self.driver()
                    out = f(self, d) if d else err('Not logged in: unknown authToken')
                elif f:
                    out = f(self)
                elif method == 'GET' and u.path in FILES:
                    ext = u.path.rsplit('.', 1)[-1]
                    out = 200, {'png': 'image/png', 'wav': 'audio/wav'}.get(ext, 'application/octet-stream'), FILES[u.path]
                elif method == 'GET' and (m or u.path.startswith('/vt')):
                    x, y = (int(m.group(2)), int(m.group(3))) if m else (int(self.q.get('x', 0)), int(self.q.get('y', 0)))
                    out = 200, 'image/png', TILES[(x + y) % 2]
                elif method == 'GET' and u.path.endswith('/TripReport'):
                    out = trip_report(self)
                elif method == 'GET' and u.path.startswith('/webapp/') and u.path[8:] in WEB_PAGES:
                    d = self.driver()
                    out = WEB_PAGES[u.path[8:]](d) if d else page('Not signed in', '<p>Sign in first.</p>')
                else:
                    out = 404, 'text/plain', b'not found'
            except Exception as e:
                out = err('Bad request: %r' % e)
        code, ctype, data = out[:3]
        self.send_response(code)
        for k, v in (('Content-Type', ctype), ('Content-Length', str(len(data)))) + tuple(out[3:]):
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)


# ---------------------------------------------------------------- service host
@route('GET', '/app/process.aspx')
@route('POST', '/app/process.aspx')
def process(h):
    action = h.q.get('action')
    if action == 'mob_servers':
        servers = [s for s in D['servers'] if s['build_code'] == h.q.get('code')]
        return reply({'result': 'OK' if servers else '', 'servers': servers,
                      'error': '' if servers else 'No servers for code %s' % h.q.get('code')})
    if action == 'register_mob' and h.command == 'POST':  # user and password in the body
        prefix = h.form().get('user', '').split('.')[0]
        s = next((s for s in D['servers'] if s['serverPrefix'] == prefix), None)
        if not s:
            return err('Unknown server prefix "%s"' % prefix)
        return ok(dict(D['server_info'], server_name=s['ServerName'], user_prefix=prefix, server_ip='127.0.0.1',
                       server_port=MQTT_PORT, web_server_url=BASE, api_url=BASE + '/api',
                       customer_img=BASE + '/files/logo.png', customer_img_size=len(FILES['/files/logo.png']),
                       transit_apis=json.dumps({'api': BASE + '/api', 'react': BASE + '/webapp/'})))
    if action == 'publish_version':  # the service host's admin announces an app version (latest_ver, _url, _changelog)
        D['server_info'].update((k, float(v) if k == 'latest_ver' else v) for k, v in h.q.items() if k.startswith('latest_'))
        return ok(True)
    return err('Unknown action %s' % action)


# ---------------------------------------------------------------- IQ_Dispatch, IQ_Driver
@route('GET', '/api/IQ_Dispatch/GetSettings')
def get_settings(h):
    return ok({'Settings': D['settings']})


def login_info(d):
    ACTIVE.add(d['token'])
    car = d['car']
    driver = dict(DriverID=d['DriverID'], CarNo=car['CarNo'], FirstName=d['FirstName'], LastName=d['LastName'],
                  LicenseNumber=d['LicenseNumber'], FullName=full_name(d))
    return ok({'Status': 'OK', 'Code': '10', 'Description': '', 'driver': driver, 'car': car, 'token': d['token']})


def check_password(user, password):
    return next((d for d in DRIVERS.values() if d['user'] == user and d['password'] == password), None)


@route('POST', '/api/IQ_Driver/Login')
def login(h):
    d = check_password(h.form().get('username'), h.form().get('password'))
    return login_info(d) if d else err('Wrong user name or password')


@route('GET', '/api/IQ_Driver/LoginToken', auth=True)
def login_token(h, d):
    return login_info(d)


@route('PUT', '/api/IQ_Driver/Logout', auth=True)
def logout(h, d):
    ACTIVE.discard(d['token'])
    return ok(True)


@route('POST', '/api/IQ_Driver/ReceiveMessages', auth=True)
def receive_messages(h, d):
    b = h.json()
    text = (b.get('Message') or '').strip()
    if not text:
        return err('The message text is empty')
    add_msg(d, 0, 1, text, b.get('TripID') or 0)
    return ok(True)


@route('GET', '/api/IQ_Driver/GetAllMessages', auth=True)
def get_all_messages(h, d):
    msgs = sorted((m for m in MSGS if m['DriverID'] == d['DriverID']), key=lambda m: m['GPSTime'])
    before, size = int(h.q.get('dateTime') or 0), int(h.q.get('pageSize') or 0) or 10
    if before > 0:
        msgs = [m for m in msgs if m['GPSTime'] < before]
    return ok({'Messages': msgs[-size:], 'MessageCount': len(msgs[-size:]), 'HasMoreMessages': len(msgs) > size})


@route('PUT', '/api/IQ_Driver/MarkMessageAsDeleted', auth=True)
def mark_message_as_deleted(h, d):
    mid, src = int(h.q.get('messageID')), int(h.q.get('messageSource'))
    m = next((m for m in MSGS if (m['ID'], m['MessageSource'], m['DriverID']) == (mid, src, d['DriverID'])), None)
    if not m:
        return err('No message %d of source %d' % (mid, src))
    MSGS.remove(m)
    return ok(True)


@route('POST', '/api/IQ_Driver/SendPassengerMessage', auth=True)
def send_passenger_message(h, d):
    b = h.json()
    text = (b.get('message') or '').strip()
    if not text:
        return err('The message text is empty')
    add_msg(d, 2, 0, text, b.get('tripID') or 0, ClientID=b.get('passengerID') or -1)
    return ok(True)


def form_key(car, form_type):
    return '%s/%s' % (car, form_type)


@route('GET', '/api/IQ_Driver/GetFormInformation', auth=True)
def get_form_information(h, d):
    ftype = h.q.get('formType')
    if ftype not in D['forms']:
        return err('No form of type %s' % ftype)
    groups = []
    for g in D['forms'][ftype]:
        field = lambda i, desc, kind, inc, opt, order: dict(id=i, Description=desc, fieldType=kind, groupID=g['id'],
            includeOnStartEnd=inc, DisplayOrder=order, formType=int(ftype), enabled=True, optional=opt)
        groups.append({'info': [field(g['id'], g['Description'], 0, 2, True, 0)],
                       'items': [[field(*f, order=n + 1) for n, f in enumerate(g['fields'])]]})
    last = FORM_VALUES.get(form_key(h.q.get('carNo') or d['car']['CarNo'], ftype), {})
    return ok({'Groups': groups, 'formType': int(ftype), 'LastStartValues': last.get(True, []),
               'LastEndValues': last.get(False, []), 'ServerDate': now()})


@route('POST', '/api/IQ_Driver/PushFormInformation', auth=True)
def push_form_information(h, d):
    b = h.json()  # keys equal to their defaults are left out by the app: IsStart true, FormType 0, CarNo ""
    values = [dict(fieldID=v.get('id', 0), value0=x.get('value0', ''), value1=x.get('value1', ''))
              for v in b.get('values', []) for x in v.get('values', [])]
    if not values:
        return err('The form has no values')
    key = form_key(b.get('CarNo') or d['car']['CarNo'], b.get('FormType', 0))
    FORM_VALUES.setdefault(key, {})[b.get('IsStart', True)] = values
    return ok(True)


# ---------------------------------------------------------------- IQ_Trip, IQ_Voicemail
def own_trip(d, trip_id):
    t = TRIPS.get(trip_id)
    return t if t and t.get('DriverID') == d['DriverID'] else None


@route('GET', '/api/IQ_Trip/Get', auth=True)
def get_trips(h, d):
    trips = driver_trips(d)
    return ok({'Total': len(trips), 'Trips': trips})


@route('POST', '/api/IQ_Trip/UpdateRoute', auth=True)
def update_route(h, d):
    b = h.json()  # a GPSReport, or a CarGPSReport {"Status", "DriverID", "Reports": [GPSReport]}
    reports = []
    for r in b.get('Reports') or [b]:
        t = own_trip(d, r.get('TripID'))
        state = int(h.q.get('tripState', r.get('ToState', b.get('Status', -1))))
        if not t:
            return err('Trip %s is not assigned to you' % r.get('TripID'))
        if not 0 <= state < len(STATES):
            return err('Unknown trip state %d' % state)
        t['Trip_State'] = state
        r = dict(r, ReportID=next(IDS), ToState=state)
        r.setdefault('Lat', 0.0), r.setdefault('Lng', 0.0)
        REPORTS.append(r)
        reports.append(r)
    return ok({'Reports': reports})


@route('PUT', '/api/IQ_Trip/UpdateTripStop', auth=True)
def update_trip_stop(h, d):
    sid = int(h.q.get('tripStopID'))
    stop = next((s for t in driver_trips(d) for s in t.get('TripStops', []) if s['ID'] == sid), None)
    if not stop:
        return err('No trip stop %d' % sid)
    ms = lambda v: int(v) if v not in (None, '', 'null') else None
    stop.update(RealPickUpTime=ms(h.q.get('puDateTime')), RealDropOffTime=ms(h.q.get('doDateTime')))
    return ok(True)


@route('POST', '/api/IQ_Trip/SaveSignature', auth=True)
def save_signature(h, d):
    if h.body.lstrip().startswith('{'):  # the JSON-body variant
        b = h.json()
        name, sub, image = b.get('fileName'), b.get('subType'), b.get('encodedImage')
    else:
        name, sub, image = h.q.get('fileName'), h.q.get('subtype'), h.body
    data = base64.b64decode(image or '')
    if not data or not name or not sub:
        return err('Missing signature, fileName or subtype')
    FILES['/signatures/%s/%s.png' % (sub, name)] = data
    return ok({'id': name, 'subtype': sub, 'bytes': str(len(data))})


@route('POST', '/api/IQ_Trip/StorePositions', auth=True)
def store_positions(h, d):
    stored = []   # the UnixTime of each position stored: the app drops those from its queue
    for p in h.json().get('positions', []):
        POSITIONS.append(dict(p, DriverID=d['DriverID'], ID=next(IDS)))
        stored.append(p.get('UnixTime'))
    return ok(stored)


@route('POST', '/api/IQ_Voicemail/Save', auth=True)
def save_voicemail(h, d):
    b = h.json()
    data = base64.b64decode(b.get('content') or '')
    if not data:
        return err('The voicemail is empty')
    name = 'vm%d.3gp' % next(IDS)
    FILES['/voicemail/' + name] = data
    add_msg(d, 1, 1, '', URL='/voicemail/' + name, Duration=int(b.get('duration', 0)))
    return ok({'FileName': name, 'URLPath': '/voicemail/' + name})


# ---------------------------------------------------------------- web pages
LOGIN_FORM = ('<form method="post" action="login">%s<p>User <input name="user"></p><p>Password '
              '<input name="password" type="password"></p><p><button type="submit">Sign in</button></p></form>')


def hidden(q):
    return ''.join('<input type="hidden" name="%s" value="%s">' % (k, html.escape(q[k])) for k in ('phone', 'country') if q.get(k))


@route('GET', '/webapp/')
def webapp_login_page(h, note=''):
    return page('Driver sign-in', note + LOGIN_FORM % hidden(h.q))


@route('POST', '/webapp/login')
def webapp_login(h):
    f = h.form()
    d = check_password(f.get('user'), f.get('password'))
    if not d:
        h.q = f
        return webapp_login_page(h, '<p style="color:red">Wrong user name or password</p>')
    ACTIVE.add(d['token'])
    extra = {k: f[k] for k in ('phone', 'country') if f.get(k)}
    return 302, 'text/plain', b'', ('Location', 'LoginSuccess?' + urlencode(dict(token=d['token'], **extra)))


@route('GET', '/webapp/LoginSuccess')
def webapp_login_success(h):
    return page('Signed in', '<p>You are signed in.</p>')


def money(d):
    done = [t for t in driver_trips(d) if t['Trip_State'] in DONE]
    return done, sum(t.get('DriverMoneyAmt') or 0 for t in done)


WEB_PAGES = {
    'profile': lambda d: page('Profile', table(('Name', 'Licence', 'Car', 'Plate'), [(full_name(d), d['LicenseNumber'],
                              d['car']['CarNo'], d['car']['LicensePlateNo'])])),
    'trips': lambda d: page('Trips', table(('Pick-up', 'Trip', 'Client', 'From', 'To', 'State'),
                            trip_rows(t for t in driver_trips(d) if t['PUSchedule'] >= at(0, 0)))),
    'financials': lambda d: page('Financials', table(('Pick-up', 'Trip', 'Client', 'From', 'To', 'State', 'Total'),
                                 trip_rows(money(d)[0], True))),
    'wallet': lambda d: page('Wallet', '<p>Earned: $%.2f</p>' % money(d)[1]),
    'contracts': lambda d: page('Contracts', '<p>%s drives for %s with car %s.</p>' % (
                                html.escape(full_name(d)), html.escape(D['settings']['ORGANIZATIONNAME']), d['car']['CarNo'])),
    'leases': lambda d: page('Leases', table(('Car', 'Make', 'Model', 'Year', 'Color'), [tuple(d['car'][k] for k in
                             ('CarNo', 'Make', 'Model', 'Year', 'Color'))])),
}


def trip_report(h):
    d = h.driver()
    if not d:
        return page('Trip report', '<p>Not signed in.</p>')
    past = [t for t in driver_trips(d) if t['PUSchedule'] < now()]
    return page('Trip report', table(('Pick-up', 'Trip', 'Client', 'From', 'To', 'State', 'Total'), trip_rows(past, True)),
                h.q.get('nightmode') == '1')


# ---------------------------------------------------------------- MQTT: what the dispatcher publishes
def on_packet(topic, payload):
    log('MQTT %s %s' % (topic, payload[:300]))
    if not topic.startswith(('Drivers/in/', 'Global/')):
        return  # the app's own packets (Drivers/out/<id>) are only logged
    p = json.loads(payload)
    ids = [int(topic.rsplit('/', 1)[1])] if topic.startswith('Drivers/in/') else list(DRIVERS)
    kind = p.get('packetType')
    with LOCK:
        if kind == 'GenericPacketRequest' and p.get('MessageID') == 4:  # CCENTER_NORMAL
            for i in ids:
                if i in DRIVERS:
                    add_msg(DRIVERS[i], 1 if p.get('IsVoiceMail') else 0, 0, p.get('Message') or '', URL=p.get('URL') or '')
        elif kind == 'TripRequest' and p.get('tripData'):
            OFFERS[p['tripData']['ID']] = p['tripData']
        elif kind == 'TripResult' and p.get('tripID') in OFFERS and p.get('winnerIDs'):
            add_trip(dict(OFFERS.pop(p['tripID'])), p['winnerIDs'][0])
        elif kind == 'TripReloadRequest' and p.get('TripData'):
            add_trip(dict(p['TripData']), p.get('DriverID') or (ids[0] if len(ids) == 1 else None))


def follow_mqtt():
    cmd = ['mosquitto_sub', '-h', '127.0.0.1', '-p', str(MQTT_PORT), '-R', '-F', '%j', '-t', 'Drivers/#', '-t', 'Global/Drivers']
    while True:
        try:
            proc = subprocess.Popen(cmd, stdout=subprocess.PIPE, text=True)
        except OSError:
            return log('MQTT: mosquitto_sub is missing, the broker is not followed')
        for line in proc.stdout:
            try:
                m = json.loads(line)
                on_packet(m['topic'], m['payload'])
            except Exception as e:
                log('MQTT: packet not handled: %r' % e)
        proc.wait()
        time.sleep(2)


if __name__ == '__main__':
    threading.Thread(target=follow_mqtt, daemon=True).start()
    log('backend stand-in on %s' % BASE)
    ThreadingHTTPServer((HOST, PORT), Handler).serve_forever()
