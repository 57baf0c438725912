#!/usr/bin/env python3
"""Builds the dictionary asset src/main/assets/dictPic.jpg from dict.sql.

The asset is a zip holding one SQLite file (MyDBHelper.copyDataBase writes each zip entry to
DB_PATH + "dictPic.jpg"). MyDBHelper.checkDataBase keeps the copied file only when it is exactly
DATABASE_SIZE bytes long and its user_version is 1, so the database is built with 1024-byte pages
and padded with free pages (zeros, which compress to almost nothing) up to that size.

Usage: python3 src/main/db/build_dict.py [--db PATH]
    --db PATH   also keep the unzipped database at PATH (for inspection)
"""
import os
import sqlite3
import sys
import tempfile
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
SQL_FILE = os.path.join(HERE, 'dict.sql')
ASSET = os.path.join(HERE, '..', 'assets', 'dictPic.jpg')
DB_NAME = 'dictPic.jpg'     # MyDBHelper.DB_NAME
SIZE = 98888704             # MyDBHelper.DATABASE_SIZE
PAGE = 1024
VERSION = 1                 # MyDBHelper.DATABASE_VERSION


def build(path):
    for p in (path, path + '-journal'):
        if os.path.exists(p):
            os.remove(p)
    con = sqlite3.connect(path, isolation_level=None)
    con.execute('PRAGMA page_size = %d' % PAGE)
    con.execute('PRAGMA auto_vacuum = NONE')
    con.execute('PRAGMA journal_mode = DELETE')
    with open(SQL_FILE, encoding='utf-8') as f:
        con.executescript(f.read())
    con.execute('PRAGMA user_version = %d' % VERSION)

    # Grow the file to the exact page count with one zero blob (its overflow pages), then drop
    # the table: with auto_vacuum off the pages stay in the file as free pages (secure_delete
    # zeroes them, so the zip stays small).
    target = SIZE // PAGE
    con.execute('CREATE TABLE padding (b BLOB)')
    start = con.execute('PRAGMA page_count').fetchone()[0]
    if start >= target:
        sys.exit('dict.sql content needs %d pages, more than %d' % (start, target))
    n = (target - start) * (PAGE - 4)
    for _ in range(10):
        con.execute('BEGIN')
        con.execute('INSERT INTO padding VALUES (zeroblob(?))', (n,))
        count = con.execute('PRAGMA page_count').fetchone()[0]
        if count == target:
            con.execute('COMMIT')
            break
        con.execute('ROLLBACK')
        n += (target - count) * (PAGE - 4)
    else:
        sys.exit('could not pad the database to %d pages' % target)
    con.execute('PRAGMA secure_delete = ON')
    con.execute('DROP TABLE padding')
    pages = con.execute('PRAGMA page_count').fetchone()[0]
    check = con.execute('PRAGMA integrity_check').fetchone()[0]
    con.close()
    size = os.path.getsize(path)
    if size != SIZE or pages != target or check != 'ok':
        sys.exit('bad database: %d bytes, %d pages, integrity %s' % (size, pages, check))


def main():
    keep = None
    if len(sys.argv) == 3 and sys.argv[1] == '--db':
        keep = sys.argv[2]
    elif len(sys.argv) != 1:
        sys.exit(__doc__)
    with tempfile.TemporaryDirectory() as tmp:
        db = keep or os.path.join(tmp, DB_NAME)
        build(db)
        os.makedirs(os.path.dirname(ASSET), exist_ok=True)
        info = zipfile.ZipInfo(DB_NAME, date_time=(2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        info.external_attr = 0o644 << 16
        with zipfile.ZipFile(ASSET, 'w') as zf, open(db, 'rb') as src:
            with zf.open(info, 'w') as dst:
                while True:
                    chunk = src.read(1 << 20)
                    if not chunk:
                        break
                    dst.write(chunk)
    print('%s: %d bytes (database %d bytes)' % (os.path.normpath(ASSET), os.path.getsize(ASSET), SIZE))


if __name__ == '__main__':
    main()
