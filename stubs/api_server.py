#!/usr/bin/env python3
# Stand-in for the app's API server (the real one cannot be had): serves the POST paths of
# ApiInterface (api-auth/* and api/*) from in-memory state seeded from api_data.json, fetches
# URLs for api/url itself and serves the kept bytes (and profile pictures) by GET under /files/.
# Usage: python3 api_server.py [port]   (8080 by default, 0 takes a free port)
# stdout carries only "Listening on http://localhost:<port>/" and "OTP for <email>: <otp>" lines.
import datetime
import json
import mimetypes
import os
import re
import secrets
import sys
import threading
import time
import urllib.parse
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json")
FETCH_TIMEOUT = 10

lock = threading.Lock()
users = []        # dicts: name, email, password, total_points (int), total_used_points (int), ...
tokens = {}       # token -> user
otps = {}         # lower-case email -> otp
files = {}        # file id -> (bytes, file name)
hosts, news = [], []
settings = {"next_id": 1}


def say(line):
    print(line, flush=True)


def fmt_size(n):
    """Bytes as "12.50 KB", "1.20 MB" or "2.00 GB" (KB even for tiny sizes)."""
    for unit in ("KB", "MB"):
        n /= 1024
        if round(n, 2) < 1024:
            return "%.2f %s" % (n, unit)
    return "%.2f GB" % (n / 1024)


def keep_file(data, name):
    """Stores bytes to be served by GET; returns (id, path). Call with lock held."""
    fid = settings["next_id"]
    settings["next_id"] += 1
    files[fid] = (data, name)
    return fid, "/files/%d/%s" % (fid, urllib.parse.quote(name))


def logo_for(url):
    name = urllib.parse.urlsplit(url).hostname
    for h in hosts:
        if name and urllib.parse.urlsplit(h["api_link"]).hostname == name:
            return h["api_logo"]
    return ""


def record_download(user, url, data, elapsed, date):
    """Keeps the bytes and adds a download to the user, as api/url does. Call with lock held."""
    name = urllib.parse.unquote(urllib.parse.urlsplit(url).path.split("/")[-1]) or "file"
    fid, path = keep_file(data, name)
    size = fmt_size(len(data))
    speed = fmt_size(len(data) / max(elapsed, 0.001)) + "/s"
    progress = {"file_size": size, "downloaded_size": size, "percentage": "100",
                "avg_speed": speed, "cur_speed": speed, "time": "0 sec"}
    d = {"id": str(fid), "download_date": date, "file_name": name, "file_size": size,
         "file_progress": json.dumps(progress), "path": path, "logo": logo_for(url)}
    user["downloads"].append(d)
    return d


def load():
    with open(DATA_FILE, encoding="utf-8") as f:
        seed = json.load(f)
    hosts.extend(seed["hosts"])
    news.extend(seed["news"])
    for u in seed["users"]:
        user = {k: u.get(k, "") for k in ("name", "email", "password", "created_at", "profile_pic")}
        user["total_points"] = int(u.get("total_points", 0))
        user["total_used_points"] = int(u.get("total_used_points", 0))
        user["downloads"] = []
        users.append(user)
        s = u.get("seed_downloads")
        if s:
            start = datetime.datetime.strptime(s["first_date"], "%Y-%m-%d %H:%M")
            for i in range(1, s["count"] + 1):
                data = ((s["content"] % i) * (i * s.get("repeat_step", 1))).encode()
                date = start + datetime.timedelta(hours=(i - 1) * s.get("hours_apart", 1))
                # seeded fetches are taken as running at 1 MB/s
                record_download(user, s["source"] % i, data, len(data) / 1048576,
                                date.strftime("%Y-%m-%d %H:%M"))


def find_user(mail):
    mail = (mail or "").strip().lower()
    return next((u for u in users if u["email"].lower() == mail), None)


def new_token(user):
    tok = secrets.token_hex(32)
    tokens[tok] = user
    return tok


class Handler(BaseHTTPRequestHandler):
    server_version = "ApiStandIn/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("api_server: %s\n" % (fmt % args))

    # ----- helpers -----
    def base(self):
        return "http://" + (self.headers.get("Host") or "localhost:%d" % self.server.server_port)

    def full(self, path):
        return self.base() + path if path.startswith("/") else path

    def user_json(self, user, token):
        return {"name": user["name"], "email": user["email"], "token": token,
                "total_points": str(user["total_points"]),
                "total_used_points": str(user["total_used_points"]),
                "created_at": user["created_at"], "profile_pic": self.full(user["profile_pic"])}

    def download_json(self, d):
        out = {k: v for k, v in d.items() if k != "path"}
        out["link"] = self.base() + d["path"]
        return out

    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, ok, message, data=None):
        body = {"success": "1" if ok else "0", "message": message}
        if data is not None:
            body["data"] = data
        self.send(200, body)

    def bearer_user(self):
        m = re.match(r"Bearer\s+(\S+)", self.headers.get("Authorization") or "")
        tok = m.group(1) if m else ""
        return tokens.get(tok), tok

    # ----- GET: kept files -----
    def do_GET(self):
        m = re.match(r"^/files/(\d+)(/|$)", urllib.parse.urlsplit(self.path).path)
        with lock:
            kept = files.get(int(m.group(1))) if m else None
        if not kept:
            return self.send(404, b"Not found\n", "text/plain")
        ctype = mimetypes.guess_type(kept[1])[0] or "application/octet-stream"
        self.send(200, kept[0], ctype)

    # ----- POST: the API -----
    def do_POST(self):
        path = urllib.parse.urlsplit(self.path).path.strip("/")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        ctype = self.headers.get("Content-Type") or ""
        self.form, self.raw = {}, (ctype, body)
        if ctype.startswith("application/x-www-form-urlencoded"):
            self.form = {k: v[0] for k, v in
                         urllib.parse.parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}
        route = ROUTES.get(path)
        if route is None:
            return self.send(404, {"success": "0", "message": "Not found"})
        if path.startswith("api/"):
            with lock:
                user, tok = self.bearer_user()
            if user is None:
                return self.send(401, {"success": "0", "message": "Unauthenticated."})
            return route(self, user, tok)
        return route(self)

    def f(self, name):
        return self.form.get(name, "").strip()

    # --- api-auth ---
    def get_host(self):
        self.answer(True, "Hosts", [dict(h) for h in hosts])

    def get_news(self):
        self.answer(True, "News", [dict(n) for n in news])

    def login(self):
        with lock:
            user = find_user(self.f("email"))
            if user is None or user["password"] != self.form.get("password", ""):
                return self.answer(False, "Invalid email or password")
            self.answer(True, "Login successful", self.user_json(user, new_token(user)))

    def forget_password(self):
        with lock:
            user = find_user(self.f("email"))
            if user is None:
                return self.answer(False, "No account found with this email")
            otp = "%06d" % secrets.randbelow(1000000)
            otps[user["email"].lower()] = otp
            say("OTP for %s: %s" % (user["email"], otp))
        self.answer(True, "OTP sent to your email")

    def authenticate_otp(self):
        with lock:
            user, otp = find_user(self.f("email")), self.f("otp")
            if user is None or not otp or otps.get(user["email"].lower()) != otp:
                return self.answer(False, "Invalid OTP")
            del otps[user["email"].lower()]
            self.answer(True, "OTP verified", {"token": new_token(user)})

    def set_password(self):
        pw = self.form.get("password", "")
        with lock:
            user, _ = self.bearer_user()
            if user is None:
                return self.answer(False, "Invalid or expired token")
            if not pw:
                return self.answer(False, "Please enter a password")
            if pw != self.form.get("c_password", ""):
                return self.answer(False, "Password and confirm password do not match")
            user["password"] = pw
        self.answer(True, "Password changed successfully")

    # --- api (signed in) ---
    def url(self, user, tok):
        url = self.f("url")
        if urllib.parse.urlsplit(url).scheme not in ("http", "https"):
            return self.answer(False, "Please enter a valid url")
        with lock:
            if user["total_points"] <= 0:
                return self.answer(False, "You have no points left")
        started = time.monotonic()
        try:
            with urllib.request.urlopen(url, timeout=FETCH_TIMEOUT) as r:
                data = r.read()
        except Exception as e:
            return self.answer(False, "Could not fetch the url: %s" % e)
        elapsed = time.monotonic() - started
        with lock:
            if user["total_points"] <= 0:
                return self.answer(False, "You have no points left")
            user["total_points"] -= 1
            user["total_used_points"] += 1
            d = record_download(user, url, data, elapsed,
                                datetime.datetime.now().strftime("%Y-%m-%d %H:%M"))
            self.answer(True, "Your download link is ready: " + d["file_name"], self.download_json(d))

    def int_field(self, name, default):
        try:
            return max(0, int(self.f(name)))
        except ValueError:
            return default

    def recent(self, user, tok):
        limit = self.int_field("limit", 5)
        with lock:
            items = [self.download_json(d) for d in reversed(user["downloads"])][:limit]
        self.answer(True, "Recent downloads", items)

    def progress(self, user, tok):
        offset, limit = self.int_field("offset", 0), self.int_field("limit", 20)
        with lock:
            items = [self.download_json(d) for d in reversed(user["downloads"])]
        self.answer(True, "Downloads", items[offset:offset + limit])

    def clear_all(self, user, tok):
        with lock:
            user["downloads"] = []
        self.answer(True, "All downloads cleared")

    def profile(self, user, tok):
        with lock:
            self.answer(True, "Profile", self.user_json(user, tok))

    def add_points(self, user, tok):
        with lock:
            user["total_points"] += 1
            self.answer(True, "1 point added", {"total_points": str(user["total_points"])})

    def update_name(self, user, tok):
        name = self.f("name")
        if not name:
            return self.answer(False, "Please enter name")
        with lock:
            user["name"] = name
        self.answer(True, "Name updated successfully", {"name": name})

    def update_pic(self, user, tok):
        ctype, body = self.raw
        m = re.search(r'boundary="?([^";]+)', ctype)
        part = None
        for chunk in body.split(b"--" + m.group(1).encode()) if m else []:
            head, _, data = chunk.partition(b"\r\n\r\n")
            if b'name="profile_pic"' in head:
                part = (head, data[:-2])  # the CRLF before the next delimiter is not the file's
                break
        if part is None:
            return self.answer(False, "Please choose a profile picture")
        fn = re.search(rb'filename="([^"]*)"', part[0])
        name = (os.path.basename(fn.group(1).decode()) if fn else "") or "profile_pic"
        with lock:
            _, path = keep_file(part[1], name)
            user["profile_pic"] = path
        self.answer(True, "Profile picture updated", {"profile_pic": self.full(path)})

ROUTES = {
    "api-auth/getHost": Handler.get_host, "api-auth/news": Handler.get_news,
    "api-auth/login": Handler.login,
    "api-auth/forgetPassword": Handler.forget_password,
    "api-auth/authenticateOtp": Handler.authenticate_otp,
    "api-auth/setPassword": Handler.set_password,
    "api/url": Handler.url, "api/recentRequests": Handler.recent,
    "api/getDownloadProgress": Handler.progress, "api/clearAll": Handler.clear_all,
    "api/profile": Handler.profile, "api/addPoints": Handler.add_points,
    "api/updateName": Handler.update_name, "api/updateProfilePic": Handler.update_pic,
}


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    load()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    say("Listening on http://localhost:%d/" % server.server_port)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
