#!/usr/bin/env python3
"""Stand-in for the app's online services, which cannot be had here.

A small HTTPS server (Python 3 standard library only) on the loopback interface that answers
what SharedClass asks of a server (getOnlineTranslation, extractReadingURL, getConfiguration,
sendword). It is no real translator: it swaps words one by one through glossary.tsv beside it,
speaks by sending a sine tone whose length follows the text, hands out config.json beside it,
and appends uploaded words to a log in a data directory (a new temp dir unless --data-dir).

Endpoints (parameters in the query string, or for POST also form-encoded in the body):
  GET|POST /translate?from=de&to=en&q=TEXT
        -> 200 application/json {"from":"de","to":"en","text":TEXT,"translation":"..."}
           Words not in the glossary pass through unchanged.
  GET  /speak?lang=de&q=TEXT   -> 200 audio/wav (16-bit mono 8 kHz tone, 0.25 s + 0.06 s a character, at most 4 s)
  GET  /config                  -> 200 application/json, the object in config.json (string values)
  POST /words  id, word, translation, from, to
        -> 200 application/json {"ok":true}; one JSON line appended to DATA_DIR/words.log
  GET  /words                   -> 200 application/json, the list of recorded uploads

Certificate: cert.pem / key.pem beside this file, self-signed for CN/SAN localhost and 127.0.0.1.
On start it prints one line "online stub serving on https://HOST:PORT data=DIR" (with the real
port when --port 0 asked for any free one), so that a caller can wait for it.

Usage: python3 server.py [--host 127.0.0.1] [--port 8443] [--cert cert.pem] [--key key.pem]
                         [--glossary glossary.tsv] [--config config.json] [--data-dir DIR] [--quiet]
"""

import argparse
import io
import json
import math
import os
import re
import ssl
import struct
import sys
import tempfile
import threading
import time
import wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))

WORD_RE = re.compile(r"(\w+(?:['-]\w+)*)")


def load_glossary(path):
    """Returns (German->English, English->German) maps of lower-case word -> (source, target)."""
    de_en, en_de = {}, {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            line = line.rstrip("\r\n")
            if not line or line.startswith("#") or "\t" not in line:
                continue
            de, en = [part.strip() for part in line.split("\t", 1)]
            if not de or not en:
                continue
            if " " not in de:
                de_en.setdefault(de.lower(), (de, en))
            if " " not in en:
                en_de.setdefault(en.lower(), (en, de))
    return de_en, en_de


def convert_word(token, table):
    entry = table.get(token.lower())
    if entry is None:
        return token
    source, target = entry
    # A word capitalised only by its place (sentence start) keeps a capital in the translation;
    # a word whose glossary form is capitalised (German nouns, "I") takes the glossary's form.
    if token[:1].isupper() and not source[:1].isupper():
        target = target[:1].upper() + target[1:]
    if len(token) > 1 and token.isupper():
        target = target.upper()
    return target


def translate(text, table):
    return "".join(convert_word(part, table) if i % 2 else part
                   for i, part in enumerate(WORD_RE.split(text)))


def make_wav(text, lang):
    rate = 8000
    seconds = min(4.0, 0.25 + 0.06 * len(text))
    freq = 440.0 if lang.lower().startswith("de") else 523.25 if lang.lower().startswith("en") else 330.0
    frames = int(rate * seconds)
    fade = int(rate * 0.02)
    samples = bytearray()
    for n in range(frames):
        env = min(1.0, n / fade, (frames - 1 - n) / fade) if fade else 1.0
        samples += struct.pack("<h", int(12000 * env * math.sin(2 * math.pi * freq * n / rate)))
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(bytes(samples))
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    server_version = "OnlineStub/1.0"
    timeout = 30

    def setup(self):
        super().setup()
        self.request.do_handshake()

    def log_message(self, fmt, *args):
        if not self.server.quiet:
            sys.stderr.write("online stub: %s %s\n" % (self.address_string(), fmt % args))

    def params(self):
        parts = urlsplit(self.path)
        values = parse_qs(parts.query, keep_blank_values=True)
        if self.command == "POST":
            length = int(self.headers.get("Content-Length") or 0)
            body = self.rfile.read(length).decode("utf-8", "replace") if length > 0 else ""
            for key, value in parse_qs(body, keep_blank_values=True).items():
                values.setdefault(key, []).extend(value)
        return parts.path.rstrip("/") or "/", {k: v[0] for k, v in values.items()}

    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def reply_json(self, code, obj):
        self.reply(code, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def route(self):
        path, p = self.params()
        srv = self.server
        if path == "/translate":
            src, dst = p.get("from", "de").lower()[:2], p.get("to", "en").lower()[:2]
            text = p.get("q", "")
            if (src, dst) == ("de", "en"):
                out = translate(text, srv.de_en)
            elif (src, dst) == ("en", "de"):
                out = translate(text, srv.en_de)
            else:
                return self.reply_json(400, {"error": "from/to must be de and en"})
            return self.reply_json(200, {"from": src, "to": dst, "text": text, "translation": out})
        if path == "/speak":
            text = p.get("q", "")
            if not text.strip():
                return self.reply_json(400, {"error": "q is empty"})
            return self.reply(200, make_wav(text, p.get("lang", "")), "audio/wav")
        if path == "/config" and self.command == "GET":
            with open(srv.config_path, encoding="utf-8") as f:
                return self.reply_json(200, json.load(f))
        if path == "/words":
            if self.command == "POST":
                record = {"time": int(time.time())}
                for key in ("id", "word", "translation", "from", "to"):
                    record[key] = p.get(key, "")
                with srv.lock, open(srv.words_path, "a", encoding="utf-8") as f:
                    f.write(json.dumps(record, ensure_ascii=False) + "\n")
                return self.reply_json(200, {"ok": True})
            records = []
            with srv.lock:
                if os.path.exists(srv.words_path):
                    with open(srv.words_path, encoding="utf-8") as f:
                        records = [json.loads(line) for line in f if line.strip()]
            return self.reply_json(200, records)
        self.reply_json(404, {"error": "not found: " + path})


class StubServer(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        # e.g. a client that does not trust the certificate and drops the handshake
        if not self.quiet:
            sys.stderr.write("online stub: error from %s: %s\n" % (client_address[0], sys.exc_info()[1]))


def main():
    ap = argparse.ArgumentParser(description="HTTPS stand-in for the app's online services.")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8443, help="0 picks a free port (printed on start)")
    ap.add_argument("--cert", default=os.path.join(HERE, "cert.pem"))
    ap.add_argument("--key", default=os.path.join(HERE, "key.pem"))
    ap.add_argument("--glossary", default=os.path.join(HERE, "glossary.tsv"))
    ap.add_argument("--config", default=os.path.join(HERE, "config.json"))
    ap.add_argument("--data-dir", default=None, help="where words.log is written (default: a new temp dir)")
    ap.add_argument("--quiet", action="store_true", help="no request log on stderr")
    args = ap.parse_args()

    data_dir = args.data_dir or tempfile.mkdtemp(prefix="online-stub-")
    os.makedirs(data_dir, exist_ok=True)

    httpd = StubServer((args.host, args.port), Handler)
    httpd.de_en, httpd.en_de = load_glossary(args.glossary)
    httpd.config_path = args.config
    httpd.words_path = os.path.join(data_dir, "words.log")
    httpd.lock = threading.Lock()
    httpd.quiet = args.quiet

    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(args.cert, args.key)
    # the handshake then runs in the request's thread, not in the accepting loop
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)

    host, port = httpd.server_address[:2]
    print("online stub serving on https://%s:%d data=%s" % (host, port, data_dir), flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
